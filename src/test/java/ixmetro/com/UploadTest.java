package ixmetro.com;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.QuestionActivity;
import ixmetro.com.activities.TopicsActivity;
import ixmetro.com.utils.ImageManager;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadTest extends MediaTestBase {

    /** Answers topic 12 (parent 11 counted as answered) with a photo from the device and saves. */
    private QuestionActivity saveWithPhoto() throws Exception {
        server.state().getAsJsonArray("Threads").add(new JsonParser().parse("{ThreadId:9001,TopicId:11,DiscussionId:1,"
                + "PostingAuthorId:101,TimeAgo:60,ReadBy:[],Responses:[{ThreadId:9001,QuestionId:1103,ResponseText:'Anna'}],Replies:[]}"));
        photoInMediaStore(2000, 1000);

        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tlMain)).getTabAt(1).select();
        RecyclerView rvTopics = main.findViewById(R.id.rvNoActivityDiscussion);
        waitFor(() -> rvTopics.getChildCount() > 2);
        clickRow(rvTopics, R.id.tvItem, "Your daily routine (follow-up)");
        TopicsActivity topics = next(main, TopicsActivity.class);
        waitFor(() -> topics.findViewById(R.id.llScreen).getVisibility() == View.VISIBLE);
        topics.findViewById(R.id.btnRespond).performClick();
        QuestionActivity questions = next(topics, QuestionActivity.class);
        LinearLayout llQuestions = questions.findViewById(R.id.llQuestionsList);
        waitFor(() -> llQuestions.getChildCount() == 2);

        ((EditText) llQuestions.getChildAt(0).findViewById(R.id.etAnswer)).setText("Coffee, then the news.");
        llQuestions.getChildAt(1).findViewById(R.id.btnUpload).performClick();
        pickFirst(questions);
        GridView gridUploads = llQuestions.getChildAt(1).findViewById(R.id.gridViewUploads);
        waitFor(() -> gridUploads.getAdapter().getCount() == 1);
        shadowOf(questions).clickMenuItem(R.id.action_save);
        return questions;
    }

    @Test
    public void pickedPhotoIsScaledUploadedAndAttachedToTheResponse() throws Exception {
        QuestionActivity questions = saveWithPhoto();
        waitFor(questions::isFinishing);

        JsonObject file = server.state().getAsJsonArray("Files").get(0).getAsJsonObject();
        String url = file.get("FileURL").getAsString();
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(url, url.startsWith("http://127.0.0.1:10000/devstoreaccount1/ixmetro-demo/A_101_"));
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        ImageManager.GetImage(name, blob, 0, "ixmetro-demo");
        Bitmap uploaded = BitmapFactory.decodeByteArray(blob.toByteArray(), 0, blob.size());
        assertEquals(1500, uploaded.getWidth());
        assertEquals(750, uploaded.getHeight());

        JsonObject thread = null;
        for (JsonElement th : server.state().getAsJsonArray("Threads")) {
            if (th.getAsJsonObject().get("TopicId").getAsInt() == 12) thread = th.getAsJsonObject();
        }
        String responses = thread.get("Responses").toString();
        assertTrue(responses, responses.contains("\"QuestionId\":1202") && responses.contains("\"FileId\":" + file.get("FileId")));
        assertTrue(responses, responses.contains("Coffee, then the news."));
    }

    @Test
    public void failedUploadShowsTheErrorAndKeepsTheScreen() throws Exception {
        server.state().getAsJsonObject("Project").addProperty("Zone", "No_Such_Zone");
        QuestionActivity questions = saveWithPhoto();
        waitFor(() -> questions.findViewById(R.id.snackbar_text) != null);
        assertEquals(questions.getString(R.string.error), text(questions.getWindow().getDecorView(), R.id.snackbar_text));
        assertFalse(questions.isFinishing());
        assertEquals(0, server.state().getAsJsonArray("Files").size());
    }
}
