/*
 * Drives the app's answer-and-upload flow under Robolectric and checks the outcome against the
 * JSON state kept by the test service `server`. saveWithPhotoAndVideo seeds a thread, a photo and
 * a video, signs in, opens the follow-up topic, types an answer to its first question, attaches
 * both files to its second and presses Save, leaving the topic screen in `topics`. The first test
 * checks the stored blobs, the file records and the response rows, then feeds the question
 * screen's result back to `topics`. The second puts a local proxy in front of the service that
 * fails the first AddResponse request, and the third sets the project's Zone to No_Such_Zone and
 * expects the upload to fail.
 */
package ixmetro.com;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.QuestionActivity;
import ixmetro.com.activities.TopicsActivity;
import ixmetro.com.utils.ImageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadTest extends MediaTestBase {

    private TopicsActivity topics;

    /**
     * A two-second video saved on the device. This host decodes no video, so its media retriever is
     * given what a device's decoder reads from the file: the duration, the size and the middle frame.
     */
    private static File videoInMediaStore() throws Exception {
        // The media store row and the retriever both report 2000 ms, so the app gets the same
        // length whichever one it reads.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DURATION, 2000);
        File video = inMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", values);
        // Files.write does not create folders, so the parent must exist first.
        video.getParentFile().mkdirs();
        // Twelve bytes; the first test expects the uploaded blob to be exactly 12 bytes long,
        // which shows the video was sent unchanged.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // The shadow retriever looks metadata up by the data source it was given, and a path and a
        // Uri make different sources, so both forms are registered.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(video.getAbsolutePath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            // Frame time is in microseconds: 1000000 is 1 s, the middle of the 2000 ms clip.
            ShadowMediaMetadataRetriever.addFrame(source, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        }
        return video;
    }

    /** Answers topic 12 (parent 11 counted as answered) with a photo and a video from the device and saves. */
    private QuestionActivity saveWithPhotoAndVideo() throws Exception {
        // Gson's JsonParser parses leniently, so the unquoted keys and single-quoted strings here
        // are accepted.
        server.state().getAsJsonArray("Threads").add(new JsonParser().parse("{ThreadId:9001,TopicId:11,DiscussionId:1,"
                + "PostingAuthorId:101,TimeAgo:60,ReadBy:[],Responses:[{ThreadId:9001,QuestionId:1103,ResponseText:'Anna'}],Replies:[]}"));
        // 2000 by 1000 exceeds the 1500 limit in width only, so the first test can see the photo
        // being scaled.
        photoInMediaStore(2000, 1000);
        videoInMediaStore();

        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tlMain)).getTabAt(1).select();
        RecyclerView rvTopics = main.findViewById(R.id.rvNoActivityDiscussion);
        // Waits until the list has loaded more than two rows before looking for the follow-up
        // topic's row.
        waitFor(() -> rvTopics.getChildCount() > 2);
        clickRow(rvTopics, R.id.tvItem, "Your daily routine (follow-up)");
        topics = next(main, TopicsActivity.class);
        // Respond is pressed only after the topic screen has become visible.
        waitFor(() -> topics.findViewById(R.id.llScreen).getVisibility() == View.VISIBLE);
        topics.findViewById(R.id.btnRespond).performClick();
        QuestionActivity questions = next(topics, QuestionActivity.class);
        LinearLayout llQuestions = questions.findViewById(R.id.llQuestionsList);
        // Two question rows: the first takes text, and the second (question 1202 in the stored
        // responses) takes the uploads.
        waitFor(() -> llQuestions.getChildCount() == 2);

        ((EditText) llQuestions.getChildAt(0).findViewById(R.id.etAnswer)).setText("Coffee, then the news.");
        llQuestions.getChildAt(1).findViewById(R.id.btnUpload).performClick();
        pickAll(questions);
        GridView gridUploads = llQuestions.getChildAt(1).findViewById(R.id.gridViewUploads);
        // Both picked files must be in the second question's grid before Save is pressed.
        waitFor(() -> gridUploads.getAdapter().getCount() == 2);
        // Saving continues after this returns, so each caller waits for its own outcome.
        shadowOf(questions).clickMenuItem(R.id.action_save);
        return questions;
    }

    /** The blob a file URL names in the zone's container. */
    private static byte[] blob(String url) throws Exception {
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        // The blob name is everything after the URL's last slash, and it is read from the
        // ixmetro-demo container.
        ImageManager.GetImage(url.substring(url.lastIndexOf('/') + 1), blob, 0, "ixmetro-demo");
        return blob.toByteArray();
    }

    @Test
    public void pickedPhotoAndVideoAreUploadedAndAttachedToTheResponse() throws Exception {
        QuestionActivity questions = saveWithPhotoAndVideo();
        waitFor(questions::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());

        JsonArray files = server.state().getAsJsonArray("Files");
        // One file record for each picked item.
        assertEquals(2, files.size());
        JsonObject thread = null;
        // If several threads have topic 12, the last one wins; if there are none, thread stays
        // null and the next line fails the test.
        for (JsonElement th : server.state().getAsJsonArray("Threads")) {
            if (th.getAsJsonObject().get("TopicId").getAsInt() == 12) thread = th.getAsJsonObject();
        }
        String responses = thread.get("Responses").toString();
        assertTrue(responses, responses.contains("Coffee, then the news."));
        for (JsonElement e : files) {
            JsonObject file = e.getAsJsonObject();
            String url = file.get("FileURL").getAsString();
            assertTrue(url, url.startsWith("http://127.0.0.1:10000/devstoreaccount1/ixmetro-demo/A_101_"));
            // Both checks run on the whole Responses text, so they show that the file id and
            // question 1202 both appear, not that they share one entry.
            assertTrue(responses, responses.contains("\"QuestionId\":1202") && responses.contains("\"FileId\":" + file.get("FileId")));
            byte[] blob = blob(url);
            if (file.get("FileExtension").getAsString().equals("mp4")) {
                // Compression can't run here, so the video goes up as picked.
                assertEquals(12, blob.length);
            } else {
                // The photo goes up scaled to fit 1500 by 1500.
                Bitmap uploaded = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                // Scaling 2000 by 1000 by 1500 / 2000 = 0.75 gives 1500 by 750, so the aspect
                // ratio is kept.
                assertEquals(1500, uploaded.getWidth());
                assertEquals(750, uploaded.getHeight());
            }
        }

        // The topic screen shows the new response with the photo and the video's thumbnail loaded.
        shadowOf(topics).receiveResult(questions.getIntent(), Activity.RESULT_OK, null);
        RecyclerView rv = topics.findViewById(R.id.rvTopicsScreen);
        // Waits for two adapter items and for both to be laid out as child views, since getChildAt
        // below needs the views.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
        // The second row is the new response; its grid holds the photo and the video's thumbnail.
        GridView posted = rv.getChildAt(1).findViewById(R.id.gridViewPhotos);
        assertEquals(2, posted.getChildCount());
        waitForPictures(tiles(posted));
    }

    @Test
    public void answersWhoseSendingFailsGoWithTheFiles() throws Exception {
        // Between the app and the service, the first request that sends answers is dropped.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The handler runs on the proxy's threads; compareAndSet lets exactly one AddResponse
        // request be failed.
        AtomicBoolean dropped = new AtomicBoolean();
        proxy.createContext("/", exchange -> {
            byte[] body = bytes(exchange.getRequestBody());
            if (exchange.getRequestURI().getPath().endsWith("/AddResponse") && dropped.compareAndSet(false, true)) {
                // A length of -1 sends the 500 with no body.
                exchange.sendResponseHeaders(500, -1);
            } else {
                // Only the method, the path with its query, and the body are passed on; request
                // headers are not copied.
                HttpURLConnection service = (HttpURLConnection) new URL(server.getBaseUrl() + exchange.getRequestURI()).openConnection();
                service.setRequestMethod(exchange.getRequestMethod());
                if (body.length > 0) {
                    service.setDoOutput(true);
                    service.getOutputStream().write(body);
                }
                byte[] reply = bytes(service.getInputStream());
                // The service's status and body are returned to the app as received.
                exchange.sendResponseHeaders(service.getResponseCode(), reply.length);
                exchange.getResponseBody().write(reply);
            }
            // Closing ends the exchange in both branches, including the 500 that has no body.
            exchange.close();
        });
        proxy.start();
        System.setProperty("ixmetro.baseUrl", "http://127.0.0.1:" + proxy.getAddress().getPort());
        try {
            QuestionActivity questions = saveWithPhotoAndVideo();
            waitFor(questions::isFinishing);
            assertTrue(dropped.get());
            JsonArray threads = server.state().getAsJsonArray("Threads");
            // The newest thread must hold three responses including the typed answer, so that
            // answer reached the service despite the dropped request.
            JsonArray responses = threads.get(threads.size() - 1).getAsJsonObject().getAsJsonArray("Responses");
            assertEquals(3, responses.size());
            assertTrue(responses.toString(), responses.toString().contains("Coffee, then the news."));
        } finally {
            // Placed in finally so the proxy stops even when an assertion fails; 0 means it does
            // not wait for open exchanges.
            proxy.stop(0);
        }
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void failedUploadShowsTheErrorAndKeepsTheScreen() throws Exception {
        // Setting the Zone to No_Such_Zone is what makes the upload fail in this test.
        server.state().getAsJsonObject("Project").addProperty("Zone", "No_Such_Zone");
        QuestionActivity questions = saveWithPhotoAndVideo();
        // snackbar_text is the id of the support library Snackbar's text view, which exists only
        // once a snackbar is shown.
        waitFor(() -> questions.findViewById(R.id.snackbar_text) != null);
        assertEquals(questions.getString(R.string.error), text(questions.getWindow().getDecorView(), R.id.snackbar_text));
        // The screen stays open and no file record is written.
        assertFalse(questions.isFinishing());
        assertEquals(0, server.state().getAsJsonArray("Files").size());
    }
}
