/*
 * Tests the comments screen, reached from a response on a topic or from a notification, against
 * the stub service. replyToAResponseOfTheTopic follows a reply from the text box into the list,
 * into the service's stored thread and notifications, and back to the topic through the activity
 * result. The other tests open the first notification through openFirstNotification. They check
 * that comments survive recreation, that a failed reply after the screen is gone throws nothing,
 * and that an empty or failed reply changes nothing.
 */
package ixmetro.com;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ixmetro.com.activities.CommentsActivity;
import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.TopicsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static ixmetro.com.AnnouncementsTest.row;
import static ixmetro.com.AnnouncementsTest.waitForError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CommentsTest extends AppTestBase {

    @Test
    public void replyToAResponseOfTheTopic() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tlMain)).getTabAt(1).select();
        RecyclerView rvDiscussion = main.findViewById(R.id.rvNoActivityDiscussion);
        waitFor(() -> rvDiscussion.getAdapter().getItemCount() > 0);
        row(rvDiscussion, R.id.tvItem, "Introduce yourself").performClick();
        TopicsActivity topic = next(main, TopicsActivity.class);
        RecyclerView rvTopic = topic.findViewById(R.id.rvTopicsScreen);
        // The topic shows two rows, the header and one response, and that response has one
        // comment.
        waitFor(() -> rvTopic.getAdapter().getItemCount() == 2);
        assertEquals("1", text(row(rvTopic, 1), R.id.tvCommentCount));

        // In the comments screen, row 0 repeats the response and the following rows are its
        // comments.
        row(rvTopic, 1).findViewById(R.id.tvBtnShow).performClick();
        CommentsActivity comments = next(topic, CommentsActivity.class);
        RecyclerView rv = comments.findViewById(R.id.rvComments);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Ben C", text(row(rv, 0), R.id.tvUserName));
        assertEquals("Moderator Mia", text(row(rv, 1), R.id.tvUserNameComment));
        assertEquals("Thanks Ben! What do you use Maps for?", text(row(rv, 1), R.id.htvComment));

        type(comments, R.id.etRespond, "Mostly for bus times.");
        comments.findViewById(R.id.ivSendBtn).performClick();
        // The sent comment, by the signed-in member, becomes row 2, and the count in row 0 goes
        // from 1 to 2.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Anna B", text(row(rv, 2), R.id.tvUserNameComment));
        assertEquals("Mostly for bus times.", text(row(rv, 2), R.id.htvComment));
        assertEquals("2", text(row(rv, 0), R.id.tvCommentCount));

        // Thread 0 in the stub's state is this topic's thread, and the new reply follows the
        // existing one at index 1.
        JsonArray replies = server.state().getAsJsonArray("Threads").get(0).getAsJsonObject().getAsJsonArray("Replies");
        assertEquals("Mostly for bus times.", replies.get(1).getAsJsonObject().get("Message").getAsString());
        JsonArray notifications = server.state().getAsJsonArray("Notifications");
        JsonObject notice = notifications.get(notifications.size() - 1).getAsJsonObject();
        // The reply also adds a notification to the stub's state, checked by its recipient and
        // thread ids.
        assertEquals(102, notice.get("ToAuthorId").getAsInt());
        assertEquals(501, notice.get("ThreadId").getAsInt());

        // Back on the topic, the response's reply count follows.
        assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
        Intent result = shadowOf(comments).getResultIntent();
        // The result is handed back to the topic by hand, with the comments screen's own intent,
        // so the topic can update the response's count.
        shadowOf(topic).receiveResult(comments.getIntent(), Activity.RESULT_OK, result);
        assertEquals("2", text(row(rvTopic, 1), R.id.tvCommentCount));
    }

    /** Signs in and taps the first notification, which opens its comments. */
    private MainActivity openFirstNotification() throws Exception {
        // Tab 2 lists notifications. Tapping the first row only records the started intent, so
        // callers choose how to start the comments screen.
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tlMain)).getTabAt(2).select();
        RecyclerView rvNotifications = main.findViewById(R.id.rvNotifications);
        waitFor(() -> rvNotifications.getAdapter().getItemCount() > 0);
        row(rvNotifications, 0).performClick();
        return main;
    }

    @Test
    public void commentsStayWhenRecreatedAndAFailureAfterLeavingIsDropped() throws Exception {
        MainActivity main = openFirstNotification();
        // The intent is kept so that the same screen can be built through a controller here and
        // opened again below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<CommentsActivity> controller = Robolectric.buildActivity(CommentsActivity.class, intent).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rvComments);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);

        // After recreation the one loaded comment must still be listed once the looper is idle.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) controller.get().findViewById(R.id.rvComments)).getAdapter().getItemCount());

        // Opened again and left before the service answers.
        leaveBeforeAFailedReply(CommentsActivity.class, intent);
    }

    @Test
    public void emptyReplySendsNothingAndFailedReplyShowsTheError() throws Exception {
        CommentsActivity comments = next(openFirstNotification(), CommentsActivity.class);
        RecyclerView rv = comments.findViewById(R.id.rvComments);
        SwipeRefreshLayout srl = comments.findViewById(R.id.srlRespond);
        // Also waits for the first load's spinner to stop, so the later checks on isRefreshing see
        // only the send.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && !srl.isRefreshing());
        // Thread 1 is the notification's thread, whose stored replies start empty.
        JsonArray replies = server.state().getAsJsonArray("Threads").get(1).getAsJsonObject().getAsJsonArray("Replies");

        // With an empty box, send starts no request: no spinner shows and nothing is stored.
        comments.findViewById(R.id.ivSendBtn).performClick();
        assertFalse(srl.isRefreshing());
        assertEquals(0, replies.size());

        // With the service stopped, the send fails: the error shows, the list keeps its one row,
        // and no result is set for the caller.
        server.stop();
        type(comments, R.id.etRespond, "Hello?");
        comments.findViewById(R.id.ivSendBtn).performClick();
        waitForError(comments);
        assertFalse(srl.isRefreshing());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertNull(shadowOf(comments).getResultIntent());
    }
}
