/*
 * Checks the My activities tab, which lists the member's discussions with badges and icons and
 * opens each topic by its rules. The first test reads the list's texts in order and checks icon
 * visibility on chosen rows. It then clicks a locked topic, a survey topic and a plain topic to
 * see which screen, if any, opens. The second test empties the member's tokens at the service, so
 * the list request is refused and the empty message shows.
 */
package ixmetro.com;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.google.gson.JsonArray;

import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.TopicsActivity;
import ixmetro.com.activities.UseComputerActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyActivitiesTest extends TopicFlowBase {

    @Test
    public void listsDiscussionsWithBadgesAndOpensTopicsByTheirRules() throws Exception {
        MainActivity main = myActivities();
        // Only the first discussion shows its header; the badge counts others' unread responses and replies.
        assertEquals(Arrays.asList("Getting started", "Introduce yourself", "2", "Your daily routine (follow-up)",
                "Online survey", "Week 1 diary", "Notes from the moderator"), texts(main.findViewById(R.id.rvNoActivityDiscussion)));
        View followUp = row(main, "Your daily routine (follow-up)");
        assertEquals(View.VISIBLE, followUp.findViewById(R.id.ivQuestion).getVisibility());
        View diary = row(main, "Week 1 diary");
        // On the diary row the bookmark is gone and the exclamation icon shows in its place.
        assertEquals(View.GONE, diary.findViewById(R.id.ivBookMark).getVisibility());
        assertEquals(View.VISIBLE, diary.findViewById(R.id.ivExclamation).getVisibility());

        // Locked until its parent topic is answered: the message says why and nothing opens.
        followUp.performClick();
        assertEquals(Arrays.asList("Please respond to Introduce yourself first.", "OK"),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // Nothing is started, so the lock dialog is the only effect of the click.
        assertNull(shadowOf(main).getNextStartedActivity());

        row(main, "Online survey").performClick();
        // A survey topic opens UseComputerActivity titled with the topic's name, not
        // TopicsActivity.
        assertEquals("Online survey", next(main, UseComputerActivity.class).getSupportActionBar().getTitle());
        row(main, "Introduce yourself").performClick();
        TopicsActivity topic = next(main, TopicsActivity.class);
        // The intent carries the topic's id and the id of the topic after it, 11 and 12 in the
        // test data.
        assertEquals(Arrays.asList(11, 12), Arrays.asList(topic.getIntent().getIntExtra("topicId", 0),
                topic.getIntent().getIntExtra("NextTopic", 0)));
    }

    @Test
    public void refusedListShowsTheEmptyMessage() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        // An empty Tokens array makes the service refuse the member's requests. It is set after
        // sign-in, so only the tab's load fails.
        server.state().getAsJsonArray("Members").get(0).getAsJsonObject().add("Tokens", new JsonArray());
        ((TabLayout) main.findViewById(R.id.tlMain)).getTabAt(1).select();
        waitFor(() -> main.findViewById(R.id.tvNoActivityDiscussion).getVisibility() == View.VISIBLE);
    }
}
