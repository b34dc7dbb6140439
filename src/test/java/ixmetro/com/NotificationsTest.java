/*
 * Covers the notifications tab, first for a member with one unread notification and then for a
 * moderator with none. Selecting the tab loads the list, clears the count from the tab label and
 * marks the member's notifications read at the service. Tapping a row opens the comments screen
 * for its topic. Once the service is stopped, a pull to refresh must end with an error shown and
 * the spinner stopped, using helpers borrowed from AnnouncementsTest.
 */
package ixmetro.com;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;

import ixmetro.com.activities.CommentsActivity;
import ixmetro.com.activities.MainActivity;

import org.junit.Test;

import static ixmetro.com.AnnouncementsTest.pull;
import static ixmetro.com.AnnouncementsTest.row;
import static ixmetro.com.AnnouncementsTest.waitForError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NotificationsTest extends AppTestBase {

    @Test
    public void listMarksAllReadAndOpensTheComments() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        TabLayout tlMain = main.findViewById(R.id.tlMain);
        // The count arrives after sign-in, so the label is polled rather than read at once.
        waitFor(() -> tlMain.getTabAt(2).getText().toString().equals("Notifications (1)"));

        tlMain.getTabAt(2).select();
        RecyclerView rv = main.findViewById(R.id.rvNotifications);
        // The list holds two rows, though only one was unread before the tab opened.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Notifications", tlMain.getTabAt(2).getText().toString());
        for (JsonElement n : server.state().getAsJsonArray("Notifications")) {
            // Only notifications addressed to author 101 are checked; notifications for others
            // keep their own flag.
            if (n.getAsJsonObject().get("ToAuthorId").getAsInt() == 101) {
                assertTrue(n.getAsJsonObject().get("IsRead").getAsBoolean());
            }
        }
        View first = row(rv, 0);
        assertEquals("Moderator Mia sent you a private message in Week 1 diary", text(first, R.id.htvMessage));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvTextType).getVisibility());
        // The date shows as relative time, here in the hour unit that LibUtilsTest checks.
        assertEquals("1 hour ago", text(first, R.id.tvDate));
        // Sent by a member without an avatar.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tvTextType).getVisibility());

        row(rv, 0).performClick();
        CommentsActivity comments = next(main, CommentsActivity.class);
        assertEquals("Week 1 diary", comments.getSupportActionBar().getTitle());
        RecyclerView rvComments = comments.findViewById(R.id.rvComments);
        // The comment list loads after the screen opens, so its count is waited on. It holds a
        // single thread from the moderator.
        waitFor(() -> rvComments.getAdapter().getItemCount() == 1);
        View thread = row(rvComments, 0);
        assertEquals("Moderator Mia", text(thread, R.id.tvUserName));
        assertEquals("No", text(thread, R.id.tvCommentCount));
    }

    @Test
    public void emptyListAndFailedLoad() throws Exception {
        // The moderator has no notifications, so the load ends with the empty message.
        MainActivity main = signIn("moderator", "mod1", MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tlMain)).getTabAt(2).select();
        SwipeRefreshLayout srl = main.findViewById(R.id.srlNotifications);
        // The refresh spinner stopping marks the end of the first load.
        waitFor(() -> !srl.isRefreshing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotificationEmpty).getVisibility());

        // With the service stopped the next refresh fails, and the spinner must still stop after
        // the error shows.
        server.stop();
        pull(srl);
        waitForError(main);
        assertFalse(srl.isRefreshing());
    }
}
