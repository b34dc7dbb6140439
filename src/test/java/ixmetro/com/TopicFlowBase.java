/*
 * Shared steps for tests that go from sign-in to a topic and its questions. myActivities signs in
 * and opens the second tab, openTopic taps a row there and waits for the topic's list, and respond
 * taps Respond and waits for the question views. Each step waits until something is laid out, so
 * the returned screen can be searched at once. row and texts locate views by the text they show.
 */
package ixmetro.com;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.QuestionActivity;
import ixmetro.com.activities.TopicsActivity;

import java.util.ArrayList;
import java.util.List;


/** Walks from the main screen's "my activities" tab into a topic and its questions. */
abstract class TopicFlowBase extends AppTestBase {

    /**
     * Selects tab index 1, then waits for rows before returning the screen.
     */
    protected MainActivity myActivities() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tlMain)).getTabAt(1).select();
        RecyclerView rv = main.findViewById(R.id.rvNoActivityDiscussion);
        waitFor(() -> rv.getChildCount() > 0);
        return main;
    }

    /**
     * Only laid-out rows are searched, in order. The first row with the title among its texts
     * wins, and when none matches an AssertionError is thrown.
     */
    protected static View row(Activity main, String title) {
        RecyclerView rv = main.findViewById(R.id.rvNoActivityDiscussion);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(title)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    protected TopicsActivity openTopic(MainActivity main, String title) throws Exception {
        row(main, title).performClick();
        // next() picks up the activity that the row click started.
        TopicsActivity topic = next(main, TopicsActivity.class);
        RecyclerView rv = topic.findViewById(R.id.rvTopicsScreen);
        waitFor(() -> rv.getChildCount() > 0);
        return topic;
    }

    protected QuestionActivity respond(TopicsActivity topic) throws Exception {
        topic.findViewById(R.id.btnRespond).performClick();
        QuestionActivity questions = next(topic, QuestionActivity.class);
        ViewGroup list = questions.findViewById(R.id.llQuestionsList);
        waitFor(() -> list.getChildCount() > 0);
        return questions;
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
