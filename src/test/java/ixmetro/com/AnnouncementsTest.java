/*
 * Drives the announcements list and the picture viewer of the signed-in main screen against the
 * stub service. It checks rows, pull-to-refresh, the error snackbar, and where taps on images and
 * videos lead. Other tests reuse the static helpers: row scrolls a RecyclerView until a row is
 * bound, pull fires the refresh listener directly, and waitForError waits for the snackbar text.
 * dots turns the viewer's page indicator into a string, '*' for the selected dot and 'o' for the
 * others, and settle runs the looper and draws so that the pager's scroll finishes.
 */
package ixmetro.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import ixmetro.com.activities.ImageViewActivity;
import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.TopicsActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnnouncementsTest extends AppTestBase {

    /** The row at the given position, scrolled into view. */
    static View row(RecyclerView rv, int position) throws Exception {
        // Only rows near the visible area have view holders, so the list is scrolled first, and
        // the looper runs until the holder for this position exists.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row whose view textId shows the given text. */
    static View row(RecyclerView rv, int textId, String text) throws Exception {
        // Scrolls each position into view in turn and stops at the first exact match, so when
        // texts repeat the earliest row wins.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView tv = row(rv, i).findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) {
                return row(rv, i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Pulls the list to refresh: the layout's listener, which the pull's end animation calls. */
    static void pull(SwipeRefreshLayout srl) throws Exception {
        // SwipeRefreshLayout keeps its listener private, so it is read by reflection. Calling it
        // directly skips the gesture and the animation that would normally invoke it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set before onRefresh so that the test can later check that the screen clears the spinner
        // when the reply lands.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    /** Waits for the network reply that shows the error snackbar. */
    static void waitForError(Activity activity) throws Exception {
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        // The snackbar is attached under the decor view, so its text is read from there and
        // compared with the app's error string.
        assertEquals(activity.getString(R.string.error), text(activity.getWindow().getDecorView(), R.id.snackbar_text));
    }

    @Test
    public void listRefreshImageAndVideo() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rvAnnouncements);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        View first = row(rv, 0);
        assertEquals("Welcome!", text(first, R.id.tvTitle));
        // The stub's first announcement is shown as two hours old. The one added below with
        // TimeAgo 120 is expected to show as 2 minutes ago.
        assertEquals("2 hours ago", text(first, R.id.tvTimeAgo));
        assertEquals("Thanks for joining. Start with My activities.", text(first, R.id.htvContents).trim());
        assertEquals(View.GONE, first.findViewById(R.id.ivImage).getVisibility());

        JsonObject added = new JsonObject();
        added.addProperty("Title", "Fresh news");
        added.addProperty("Body", "Just in");
        added.addProperty("TimeAgo", 120);
        // Added straight into the stub's state, so only a refresh can bring it into the list,
        // where it becomes the fourth row.
        server.state().getAsJsonArray("Announcements").add(added);
        SwipeRefreshLayout srl = main.findViewById(R.id.srlAnnouncements);
        pull(srl);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertFalse(srl.isRefreshing());
        assertEquals("2 minutes ago", text(row(rv, 3), R.id.tvTimeAgo));

        // Row 1 carries a single image, so the viewer opens full screen with one page and one
        // selected dot.
        row(rv, 1).findViewById(R.id.ivImage).performClick();
        ImageViewActivity viewer = next(main, ImageViewActivity.class);
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPagerImageList)).getAdapter().getCount());
        assertEquals("*", dots(viewer));

        // Row 2 is a video. Its play icon shows, and a tap sends the file's URL with its MIME type
        // through ACTION_VIEW instead of opening the viewer.
        View video = row(rv, 2);
        assertEquals(View.VISIBLE, video.findViewById(R.id.ivPlay).getVisibility());
        video.findViewById(R.id.ivImage).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(server.getBaseUrl() + "/files/clip.mp4", player.getDataString());
        assertEquals("video/mp4", player.getType());
    }

    @Test
    public void failedRefreshKeepsTheListAndShowsTheError() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rvAnnouncements);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // With the stub stopped, the refresh request fails.
        server.stop();
        SwipeRefreshLayout srl = main.findViewById(R.id.srlAnnouncements);
        pull(srl);
        waitForError(main);
        assertFalse(srl.isRefreshing());
        // The three rows loaded before the failure are kept.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    /** The topic header's two pictures open the same viewer, where prev/next, dots and buttons follow the page. */
    @Test
    public void viewerMovesBetweenImages() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tlMain)).getTabAt(1).select();
        RecyclerView rvDiscussion = main.findViewById(R.id.rvNoActivityDiscussion);
        waitFor(() -> rvDiscussion.getAdapter().getItemCount() > 0);
        row(rvDiscussion, R.id.tvItem, "Introduce yourself").performClick();
        TopicsActivity topic = next(main, TopicsActivity.class);
        RecyclerView rvTopic = topic.findViewById(R.id.rvTopicsScreen);
        waitFor(() -> rvTopic.getAdapter().getItemCount() > 0);
        // The topic's first row is its header, whose photo grid holds two tiles.
        ViewGroup grid = row(rvTopic, 0).findViewById(R.id.gridViewPhotos);
        waitFor(() -> grid.getChildCount() == 2);
        // Tapping the second tile opens the viewer on page two, so the next button is hidden and
        // the second dot is selected.
        grid.getChildAt(1).findViewById(R.id.ivPhoto).performClick();

        ImageViewActivity viewer = next(topic, ImageViewActivity.class);
        settle(viewer);
        assertEquals("o*", dots(viewer));
        assertEquals(View.GONE, viewer.findViewById(R.id.btnNext).getVisibility());
        // Prev moves to page one, where prev hides, and next then returns to page two.
        viewer.findViewById(R.id.btnPrev).performClick();
        settle(viewer);
        assertEquals("*o", dots(viewer));
        assertEquals(View.GONE, viewer.findViewById(R.id.btnPrev).getVisibility());
        viewer.findViewById(R.id.btnNext).performClick();
        settle(viewer);
        assertEquals("o*", dots(viewer));
    }

    /** Lets the pager's scroll run; it advances as the screen is drawn. */
    private static void settle(Activity activity) {
        // The pager's scroll only advances as it is drawn, so each of the 20 steps moves the clock
        // 50 ms and draws the window, one second in all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static String dots(Activity viewer) {
        ViewGroup dots = viewer.findViewById(R.id.viewPagerCountDots);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Robolectric's shadow remembers the resource each drawable was created from, which
            // tells the selected dot apart from the others.
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            out.append(res == R.drawable.dot_selection_item ? "*" : "o");
        }
        return out.toString();
    }
}
