/*
 * End-to-end tests of the question screen against the server whose JSON state server.state()
 * exposes. TopicFlowBase signs in and opens a topic, and respond() yields a QuestionActivity whose
 * llQuestionsList holds one BaseItem per question. item() finds one of those views by question id,
 * answerAll() fills them by typing, tapping, choosing in a dialog and dragging, and errors() reads
 * the validation messages shown. Saving through the action_save menu item either finishes the
 * screen with RESULT_OK once a thread reaches the server, or leaves it open with messages or an
 * error. drag() is package-visible and is also used by QuestionItemsTest.
 */
package ixmetro.com;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.QuestionActivity;
import ixmetro.com.activities.TopicsActivity;
import ixmetro.com.views.qtypes.BaseItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionsTest extends TopicFlowBase {

    @Test
    public void everyTypeAnsweredIsSavedAndShownInResponses() throws Exception {
        MainActivity main = myActivities();
        QuestionActivity questions = respond(openTopic(main, "Introduce yourself"));
        // Question 1102 only displays pictures, and its grid lays out two tiles before any answer
        // is given.
        GridView displayed = item(questions, 1102).findViewById(R.id.gridViewPhotos);
        assertEquals(2, displayed.getChildCount());
        waitForPictures(tiles(displayed));
        waitForPictures(tiles(item(questions, 1108).findViewById(R.id.gridViewPhotos)));
        // Pictures of 1102 and 1108 are loaded first, so the grids are settled before their tiles
        // are tapped.
        answerAll(questions, true);

        shadowOf(questions).clickMenuItem(R.id.action_save);
        // The screen finishes only once the save has gone through.
        waitFor(questions::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
        List<String> sent = new ArrayList<>();
        // The new thread is the last entry of the server's Threads array.
        JsonArray threads = server.state().getAsJsonArray("Threads");
        for (JsonElement e : threads.get(threads.size() - 1).getAsJsonObject().getAsJsonArray("Responses")) {
            JsonObject r = e.getAsJsonObject();
            // Each response is flattened to
            // QuestionId:ResponseText:OptionId:ColumnId:FileId:SortOrder. JsonElement.toString
            // gives numbers bare and a missing field would print as null, while ResponseText is
            // read with getAsString so it carries no quotes.
            sent.add(r.get("QuestionId") + ":" + r.get("ResponseText").getAsString() + ":" + r.get("OptionId")
                    + ":" + r.get("ColumnId") + ":" + r.get("FileId") + ":" + r.get("SortOrder"));
        }
        // Each entry traces back to answerAll: 1107 has the options of rows 1 and 2, 1108 the file
        // of tile 1, and 1109 those of tiles 0 and 2. 1110 gets column i+1 for row i, and 1112 has
        // one entry per option with sort orders 1 to 4. The optional upload sends nothing.
        assertEquals(Arrays.asList("1103:Anna:0:0:0:0", "1104:Up at seven:0:0:0:0", "1105::110502:0:0:0", "1106::110601:0:0:0",
                "1107::110702:0:0:0", "1107::110703:0:0:0", "1108::0:0:932:0", "1109::0:0:941:0", "1109::0:0:943:0",
                "1110::111001:1:0:0", "1110::111002:2:0:0", "1110::111003:3:0:0", "1112::111201:0:0:1", "1112::111202:0:0:2",
                "1112::111203:0:0:3", "1112::111204:0:0:4"), sent);

        // GetThreads now gives the response, newest first, to the topic screen.
        RecyclerView rv = openTopic(main, "Introduce yourself").findViewById(R.id.rvTopicsScreen);
        // Three items: the header and two responses, with the new one at position 1 as the newest.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // The ranking text follows the order produced by the two drags in answerAll.
        assertTrue(texts(rv.getChildAt(1)).containsAll(Arrays.asList("Anna B", "Anna", "Weekly", "Maps, Music",
                "Delivery: Poor, Price: Fair, Support: Good", "1. Battery, 2. Camera, 3. Price, 4. Design")));
    }

    @Test
    public void requiredChecksShowTheirMessagesAndSendNothing() throws Exception {
        QuestionActivity questions = respond(openTopic(myActivities(), "Introduce yourself"));
        // Nothing has been answered yet, so every required check fails at once.
        shadowOf(questions).clickMenuItem(R.id.action_save);
        // Only items whose tvError is visible are listed, in screen order, each as
        // questionId:message.
        assertEquals(Arrays.asList("1103:This question is required.", "1105:This question is required.",
                "1106:This question is required.", "1107:Please select between 1 and 2 options.",
                "1108:This question is required.", "1109:Please select between 1 and 2 options.",
                "1110:Please choose an answer for every row.", "1112:Please rank between 2 and 3 items."), errors(questions));
        View decor = questions.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(R.id.snackbar_text) != null);
        // The snackbar appears on the decor view, so the test waits for it to be attached before
        // reading it.
        assertEquals(questions.getString(R.string.error_submitting), text(decor, R.id.snackbar_text));

        answerAll(questions, false);
        shadowOf(questions).clickMenuItem(R.id.action_save);
        // With everything but the first name answered, only 1103 still fails, and nothing may be
        // sent.
        assertEquals(Arrays.asList("1103:This question is required."), errors(questions));
        // The sleep and settle give any request started by mistake time to reach the server before
        // its threads are counted.
        Thread.sleep(300);
        waitFor(() -> true);
        // The thread count must still be two, so neither save added a thread.
        assertEquals(2, server.state().getAsJsonArray("Threads").size());
        assertFalse(questions.isFinishing());
    }

    @Test
    public void answersStayWhenTheScreenIsRecreated() throws Exception {
        TopicsActivity topic = openTopic(myActivities(), "Introduce yourself");
        topic.findViewById(R.id.btnRespond).performClick();
        // Building the activity with a controller, from the intent the topic started, keeps a
        // handle that can recreate it.
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup();
        ViewGroup list = controller.get().findViewById(R.id.llQuestionsList);
        waitFor(() -> list.getChildCount() > 0);
        // The number of question views is kept to compare against after recreation.
        int count = list.getChildCount();
        answerAll(controller.get(), true);

        // recreate tears the activity down and builds a new one from its saved state.
        // controller.get() then returns the new instance, so every view is looked up again.
        controller.recreate();
        QuestionActivity questions = controller.get();
        // Idling the main looper lets any restore work posted during recreation run before the
        // checks.
        shadowOf(getMainLooper()).idle();
        assertEquals(count, ((ViewGroup) questions.findViewById(R.id.llQuestionsList)).getChildCount());
        assertEquals("Anna", text(item(questions, 1103), R.id.etAnswer));
        // Position 2 is what answerAll selected. 1106 keeping all four rows and 1112 still being
        // valid show that the answers came back, not just the views.
        assertEquals(2, ((Spinner) item(questions, 1105).findViewById(R.id.spinnerItems)).getSelectedItemPosition());
        assertEquals(4, ((ListView) item(questions, 1106).findViewById(R.id.lvItems)).getAdapter().getCount());
        assertTrue(item(questions, 1112).isValid());
        shadowOf(questions).clickMenuItem(R.id.action_save);
        waitFor(questions::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
    }

    @Test
    public void aRefusedThreadShowsTheErrorAndLeavingClosesTheProgress() throws Exception {
        MainActivity main = myActivities();
        TopicsActivity topic = openTopic(main, "Week 1 diary");
        topic.findViewById(R.id.btnRespond).performClick();
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(topic).getNextStartedActivity()).setup();
        QuestionActivity questions = controller.get();
        ViewGroup list = questions.findViewById(R.id.llQuestionsList);
        // Once the questions are laid out, the text goes into the first etAnswer found in the
        // list.
        waitFor(() -> list.getChildCount() > 0);
        ((EditText) list.findViewById(R.id.etAnswer)).setText("Calls");
        // The topic is gone from the server, which then refuses a thread for it.
        for (JsonElement d : server.state().getAsJsonArray("Discussions")) {
            for (JsonElement t : d.getAsJsonObject().getAsJsonArray("Topics")) {
                // Renaming topic 21, the one opened here, to -21 in the server state makes the
                // server refuse the thread.
                if (t.getAsJsonObject().get("TopicId").getAsInt() == 21) t.getAsJsonObject().addProperty("TopicId", -21);
            }
        }
        shadowOf(questions).clickMenuItem(R.id.action_save);
        // The latest dialog right after saving is the progress dialog for the request.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AnnouncementsTest.waitForError(questions);
        // After the error, the progress is closed and the screen stays open for another try.
        assertFalse(progress.isShowing());
        assertFalse(questions.isFinishing());

        // Saving again, then leaving before the reply, closes the progress with the screen.
        shadowOf(questions).clickMenuItem(R.id.action_save);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // Leaving runs pause, stop and destroy before the second reply comes, and the progress
        // dialog must be gone with the screen.
        controller.pause().stop().destroy();
        assertFalse(again.isShowing());
    }

    /**
     * Searches the question list for the view of the given question id and returns the first
     * match. Every child is cast to BaseItem, and callers pass only ids present on screen because
     * the loop has no end condition of its own.
     */
    private static BaseItem item(Activity activity, int questionId) {
        ViewGroup list = activity.findViewById(R.id.llQuestionsList);
        for (int i = 0; ; i++) {
            BaseItem item = (BaseItem) list.getChildAt(i);
            if (item.getQuestion().getQuestionId() == questionId) {
                return item;
            }
        }
    }

    /**
     * Collects questionId:message for each question whose tvError is visible, in list order. Items
     * without a tvError view are skipped, and an empty result means no message is shown.
     */
    private static List<String> errors(Activity activity) {
        List<String> out = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.llQuestionsList);
        for (int i = 0; i < list.getChildCount(); i++) {
            BaseItem item = (BaseItem) list.getChildAt(i);
            View error = item.findViewById(R.id.tvError);
            if (error != null && error.getVisibility() == View.VISIBLE) {
                out.add(item.getQuestion().getQuestionId() + ":" + text(item, R.id.tvError));
            }
        }
        return out;
    }

    /** Answers every question but the optional upload by tapping and dragging; the first name only if asked. */
    private static void answerAll(QuestionActivity activity, boolean firstName) throws Exception {
        if (firstName) {
            ((EditText) item(activity, 1103).findViewById(R.id.etAnswer)).setText("Anna");
        }
        ((EditText) item(activity, 1104).findViewById(R.id.etAnswer)).setText("Up at seven");
        ((Spinner) item(activity, 1105).findViewById(R.id.spinnerItems)).setSelection(2);
        // Positions count the list's laid-out children, so each row or tile must be on screen.
        click(item(activity, 1106), R.id.lvItems, 0, R.id.rbItem);
        click(item(activity, 1107), R.id.lvItems, 1, R.id.cbItem);
        click(item(activity, 1107), R.id.lvItems, 2, R.id.cbItem);
        click(item(activity, 1108), R.id.gridViewPhotos, 1, R.id.ivPhoto);
        click(item(activity, 1109), R.id.gridViewPhotos, 0, R.id.ivPhoto);
        click(item(activity, 1109), R.id.gridViewPhotos, 2, R.id.ivPhoto);
        // 1110 shows one row per item, and each pick goes through a single-choice dialog.
        ListView rows = item(activity, 1110).findViewById(R.id.lvItems);
        for (int i = 0; i < 3; i++) {
            // A row click opens the DialogFragSingleChoice fragment. The test waits for it and its
            // three column choices, then taps column i, so row 0 gets the first column, row 1 the
            // second and row 2 the third.
            rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
            waitFor(() -> dialog(activity) != null);
            RecyclerView columns = dialog(activity).getDialog().findViewById(R.id.rvOption);
            waitFor(() -> columns.getChildCount() == 3);
            columns.getChildAt(i).performClick();
            // Waiting for the fragment to go keeps the next row's wait from finding this same
            // dialog again.
            waitFor(() -> dialog(activity) == null);
        }
        // Options are listed Battery, Camera, Price, Design: Camera goes up into the ranked items, Battery above it.
        ViewGroup ranking = item(activity, 1112).findViewById(R.id.dragLinearLayout);
        // Indices count every child of the drag layout, titles and hint included. Repeating
        // drag(4, 2) works because the first move shifts the next option into index 4.
        drag(ranking, 4, 2);
        drag(ranking, 4, 2);
    }

    /**
     * Returns the dialog fragment found by its tag, or null while none is attached.
     */
    private static DialogFragment dialog(QuestionActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragSingleChoice");
    }

    /**
     * Taps the view with viewId inside the position-th laid-out child of the list or grid with
     * listId.
     */
    private static void click(View item, int listId, int position, int viewId) {
        ((ViewGroup) item.findViewById(listId)).getChildAt(position).findViewById(viewId).performClick();
    }

    /** Drags the child at from by its handle until it sits just above the child at to. */
    static void drag(ViewGroup layout, int from, int to) throws Exception {
        // The handle's offsets are added to the child's own, so the handle must be a direct child
        // of the dragged view.
        View child = layout.getChildAt(from);
        View handle = child.findViewById(R.id.ivDrag);
        View target = layout.getChildAt(to);
        // x and y are the handle's centre in the layout's coordinates, where the press starts.
        float x = child.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = child.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // dy moves the child's centre to one pixel above the target's centre. For a child at top
        // 300 and a target at top 100, both 100 high, dy = 100 + 50 - 1 - (300 + 50) = -201.
        float dy = target.getTop() + target.getHeight() / 2f - 1 - (child.getTop() + child.getHeight() / 2f);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN is sent at y, then MOVE and UP both at y + dy, so the drag jumps in one step;
            // all three events share one timestamp.
            MotionEvent event = MotionEvent.obtain(time, time, action, x, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0);
            layout.dispatchTouchEvent(event);
            // Each event is recycled after the layout has handled it.
            event.recycle();
        }
        // Lets the layout settle the drop before the caller reads ranks or views.
        waitFor(() -> true);
    }
}
