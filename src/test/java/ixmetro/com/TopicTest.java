/*
 * Tests the topic screen reached through TopicFlowBase. It covers the header and responses the
 * screen lists, the read mark it sends, and the screens it opens. It also covers how it binds
 * recycled rows, how it handles refused or late replies, and what follows a saved response. Server
 * JSON is read or edited through server.state() to set up and check each case.
 */
package ixmetro.com;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonArray;

import ixmetro.com.activities.CommentsActivity;
import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.QuestionActivity;
import ixmetro.com.activities.TopicsActivity;
import ixmetro.com.models.Thread;

import java.util.Arrays;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopicTest extends TopicFlowBase {

    @Test
    public void showsHeaderAndResponsesMarksReadAndOpensQuestionsAndComments() throws Exception {
        MainActivity main = myActivities();
        TopicsActivity topic = openTopic(main, "Introduce yourself");
        RecyclerView rv = topic.findViewById(R.id.rvTopicsScreen);
        // Two children: the header and the single existing response.
        waitFor(() -> rv.getChildCount() == 2);
        View header = rv.getChildAt(0);
        // The header's first text is trimmed, so surrounding whitespace does not matter.
        assertEquals("Hello! Tell us a little about yourself and your devices.", texts(header).get(0).trim());
        GridView headerPictures = header.findViewById(R.id.gridViewPhotos);
        // The header grid's adapter holds two pictures, whatever number are laid out.
        assertEquals(2, headerPictures.getAdapter().getCount());
        waitForPictures(tiles(headerPictures));
        View response = rv.getChildAt(1);
        // The response row shows its author, the question and answer, and the grid answer text.
        assertTrue(texts(response).containsAll(Arrays.asList("Ben C", "What is your first name?", "Ben", "Delivery: Good")));
        assertEquals("1", text(response, R.id.tvCommentCount));
        JsonArray read = server.state().getAsJsonArray("Members").get(0).getAsJsonObject().getAsJsonArray("ReadTopics");
        // ReadTopics must become [21,11], with 11, this topic, added after 21; waiting allows the
        // mark to arrive later.
        waitFor(() -> read.toString().equals("[21,11]"));

        response.findViewById(R.id.tvBtnShow).performClick();
        // The comments screen opens for the response's thread, id 501.
        assertEquals(501, next(topic, CommentsActivity.class).getIntent().getIntExtra("threadId", 0));
        // The Respond bar, llScreen, is shown for this topic.
        assertEquals(View.VISIBLE, topic.findViewById(R.id.llScreen).getVisibility());
        topic.findViewById(R.id.btnRespond).performClick();
        Intent questions = next(topic, QuestionActivity.class).getIntent();
        // topicId, discussionId and projectId are passed on to the questions screen.
        assertEquals(Arrays.asList(11, 1, 3), Arrays.asList(questions.getIntExtra("topicId", 0),
                questions.getIntExtra("discussionId", 0), questions.getIntExtra("projectId", 0)));

        // A topic that takes no responses (response type 4) has no Respond bar.
        assertEquals(View.GONE, openTopic(main, "Notes from the moderator").findViewById(R.id.llScreen).getVisibility());
    }

    @Test
    public void aRecycledResponseRowShowsTheAuthorsOwnPicture() throws Exception {
        RecyclerView rv = openTopic(myActivities(), "Introduce yourself").findViewById(R.id.rvTopicsScreen);
        waitFor(() -> rv.getChildCount() == 2);
        // The response row's holder is rebound below, as a recycled row would be.
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(1));
        ImageView picture = holder.itemView.findViewById(R.id.ivUserProfile);
        // The row's Thread is read from the tag set on tvBtnShow, so changing it changes what the
        // next bind shows.
        Thread thread = (Thread) holder.itemView.findViewById(R.id.tvBtnShow).getTag();
        thread.getPostingAuthorProfilePic().setAvatarFilePath(server.getBaseUrl() + "/files/avatar2.png");
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Binding the same holder again at position 1 makes the row show avatar2, which must then
        // load.
        adapter.bindViewHolder(holder, 1);
        waitForPictures(picture);

        // Bound again for an author without a picture, the row shows the placeholder.
        thread.getPostingAuthorProfilePic().setAvatarFilePath("");
        // Bound again with an empty path, the row must drop the avatar it had loaded.
        adapter.bindViewHolder(holder, 1);
        // Idling lets any posted image work finish before the drawable is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.user_placeholder, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRefusedTopicStopsTheSpinnerAndAFailureAfterLeavingIsDropped() throws Exception {
        MainActivity main = myActivities();
        TopicsActivity topic = openTopic(main, "Introduce yourself");
        SwipeRefreshLayout srl = topic.findViewById(R.id.srlScreen);
        waitFor(() -> !srl.isRefreshing());
        // Emptying the member's Tokens makes the server refuse the next topic request.
        server.state().getAsJsonArray("Members").get(0).getAsJsonObject().add("Tokens", new JsonArray());
        AnnouncementsTest.pull(srl);
        // The pull starts a refresh, and the spinner must stop even though the reply is a refusal.
        waitFor(() -> !srl.isRefreshing());

        // A topic opened and left before the service answers.
        row(main, "Week 1 diary").performClick();
        // The intent the row started is handed on without building the screen here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The class and intent go to leaveBeforeAFailedReply, which checks that the late failure
        // is dropped.
        leaveBeforeAFailedReply(TopicsActivity.class, intent);
    }

    @Test
    public void savedResponseReloadsTheTopicOrOpensTheNextOne() throws Exception {
        MainActivity main = myActivities();
        TopicsActivity diary = openTopic(main, "Week 1 diary");
        QuestionActivity questions = respond(diary);
        ((EditText) questions.findViewById(R.id.etAnswer)).setText("Calls");
        shadowOf(questions).clickMenuItem(R.id.action_save);
        waitFor(questions::isFinishing);
        // The question screen's result is fed back to the diary screen as the reply to its
        // request.
        shadowOf(diary).receiveResult(questions.getIntent(), shadowOf(questions).getResultCode(), null);
        RecyclerView rv = diary.findViewById(R.id.rvTopicsScreen);
        // The reload brings three items, with the new response at position 1.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertTrue(texts(rv.getChildAt(1)).containsAll(Arrays.asList("Anna B", "Calls")));
        // After a response the Respond bar is hidden, and the diary stays open with RESULT_OK set.
        assertEquals(View.GONE, diary.findViewById(R.id.llScreen).getVisibility());
        assertFalse(diary.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(diary).getResultCode());

        // "Introduce yourself" has a next topic: the screen closes and my activities opens that one.
        TopicsActivity intro = openTopic(main, "Introduce yourself");
        intro.findViewById(R.id.btnRespond).performClick();
        // A RESULT_OK reply is fed back for the questions screen it started, without anything
        // being saved there.
        shadowOf(intro).receiveResult(shadowOf(intro).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(intro.isFinishing());
        Intent result = shadowOf(intro).getResultIntent();
        // The result names the next topic, 12.
        assertEquals(12, result.getIntExtra("NextTopic", 0));
        // Main receives that result as the reply to the intro intent and starts topic 12 itself.
        shadowOf(main).receiveResult(intro.getIntent(), Activity.RESULT_OK, result);
        TopicsActivity next = next(main, TopicsActivity.class);
        assertEquals("Your daily routine (follow-up)", next.getSupportActionBar().getTitle());
        assertEquals(12, next.getIntent().getIntExtra("topicId", 0));
    }
}
