package ixmetro.com;

import android.app.Activity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionsTest extends TopicFlowBase {

    @Test
    public void everyTypeAnsweredIsSavedAndShownInResponses() throws Exception {
        MainActivity main = myActivities();
        QuestionActivity questions = respond(openTopic(main, "Introduce yourself"));
        GridView displayed = item(questions, 1102).findViewById(R.id.gridViewPhotos);
        assertEquals(2, displayed.getChildCount());
        waitForPictures(tiles(displayed));
        waitForPictures(tiles(item(questions, 1108).findViewById(R.id.gridViewPhotos)));
        answerAll(questions, true);

        shadowOf(questions).clickMenuItem(R.id.action_save);
        waitFor(questions::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
        List<String> sent = new ArrayList<>();
        JsonArray threads = server.state().getAsJsonArray("Threads");
        for (JsonElement e : threads.get(threads.size() - 1).getAsJsonObject().getAsJsonArray("Responses")) {
            JsonObject r = e.getAsJsonObject();
            sent.add(r.get("QuestionId") + ":" + r.get("ResponseText").getAsString() + ":" + r.get("OptionId")
                    + ":" + r.get("ColumnId") + ":" + r.get("FileId"));
        }
        assertEquals(Arrays.asList("1103:Anna:0:0:0", "1104:Up at seven:0:0:0", "1105::110502:0:0", "1106::110601:0:0",
                "1107::110702:0:0", "1107::110703:0:0", "1108::0:0:932", "1109::0:0:941", "1109::0:0:943",
                "1110::111001:1:0", "1110::111002:2:0", "1110::111003:3:0", "1112::111201:1:0", "1112::111202:2:0",
                "1112::111204:3:0", "1112::111203:4:0"), sent);

        // GetThreads now gives the response, newest first, to the topic screen.
        RecyclerView rv = openTopic(main, "Introduce yourself").findViewById(R.id.rvTopicsScreen);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertTrue(texts(rv.getChildAt(1)).containsAll(Arrays.asList("Anna B", "Anna", "Weekly", "Maps, Music",
                "Delivery: Poor, Price: Fair, Support: Good", "1. Battery, 2. Camera, 3. Design, 4. Price")));
    }

    @Test
    public void requiredChecksShowTheirMessagesAndSendNothing() throws Exception {
        QuestionActivity questions = respond(openTopic(myActivities(), "Introduce yourself"));
        shadowOf(questions).clickMenuItem(R.id.action_save);
        assertEquals(Arrays.asList("1103:This question is required.", "1105:This question is required.",
                "1106:This question is required.", "1107:Please select between 1 and 2 options.",
                "1108:This question is required.", "1109:Please select between 1 and 2 options.",
                "1110:Please choose an answer for every row.", "1112:Please rank between 2 and 3 items."), errors(questions));
        View decor = questions.getWindow().getDecorView();
        waitFor(() -> decor.findViewById(R.id.snackbar_text) != null);
        assertEquals(questions.getString(R.string.error_submitting), text(decor, R.id.snackbar_text));

        answerAll(questions, false);
        shadowOf(questions).clickMenuItem(R.id.action_save);
        assertEquals(Arrays.asList("1103:This question is required."), errors(questions));
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(2, server.state().getAsJsonArray("Threads").size());
        assertFalse(questions.isFinishing());
    }

    private static BaseItem item(Activity activity, int questionId) {
        ViewGroup list = activity.findViewById(R.id.llQuestionsList);
        for (int i = 0; ; i++) {
            BaseItem item = (BaseItem) list.getChildAt(i);
            if (item.getQuestion().getQuestionId() == questionId) {
                return item;
            }
        }
    }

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
        click(item(activity, 1106), R.id.lvItems, 0, R.id.rbItem);
        click(item(activity, 1107), R.id.lvItems, 1, R.id.cbItem);
        click(item(activity, 1107), R.id.lvItems, 2, R.id.cbItem);
        click(item(activity, 1108), R.id.gridViewPhotos, 1, R.id.ivPhoto);
        click(item(activity, 1109), R.id.gridViewPhotos, 0, R.id.ivPhoto);
        click(item(activity, 1109), R.id.gridViewPhotos, 2, R.id.ivPhoto);
        ListView rows = item(activity, 1110).findViewById(R.id.lvItems);
        for (int i = 0; i < 3; i++) {
            rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
            waitFor(() -> dialog(activity) != null);
            RecyclerView columns = dialog(activity).getDialog().findViewById(R.id.rvOption);
            waitFor(() -> columns.getChildCount() == 3);
            columns.getChildAt(i).performClick();
            waitFor(() -> dialog(activity) == null);
        }
        // Options are listed Design, Price, Camera, Battery: Camera goes up into the ranked items, Battery above it.
        ViewGroup ranking = item(activity, 1112).findViewById(R.id.dragLinearLayout);
        drag(ranking, 5, 2);
        drag(ranking, 6, 2);
    }

    private static DialogFragment dialog(QuestionActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragSingleChoice");
    }

    private static void click(View item, int listId, int position, int viewId) {
        ((ViewGroup) item.findViewById(listId)).getChildAt(position).findViewById(viewId).performClick();
    }

    /** Drags the child at from by its handle until it sits just above the child at to. */
    private static void drag(ViewGroup layout, int from, int to) throws Exception {
        View child = layout.getChildAt(from);
        View handle = child.findViewById(R.id.ivDrag);
        View target = layout.getChildAt(to);
        float x = child.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = child.getTop() + handle.getTop() + handle.getHeight() / 2f;
        float dy = target.getTop() + target.getHeight() / 2f - 1 - (child.getTop() + child.getHeight() / 2f);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time, action, x, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
        waitFor(() -> true);
    }
}
