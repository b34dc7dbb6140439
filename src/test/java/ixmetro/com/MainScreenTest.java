/*
 * Exercises MainActivity after sign-in against the test service: the tabs and their unread count,
 * the fragType extra, recreation, the options menu with its sign-out confirmation, and the offline
 * notice driven by connectivity broadcasts. Two static helpers are shared with other tests. menu
 * fills a throwaway Menu through the activity's own onCreateOptionsMenu and feeds the chosen item
 * to onOptionsItemSelected. answer finds a dialog fragment by its "id" argument and clicks one of
 * its buttons. Changes the app makes remotely are read back through server.state().
 */
package ixmetro.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.PopupMenu;

import com.google.gson.JsonElement;

import ixmetro.com.activities.LoginActivity;
import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.NeedHelpActivity;
import ixmetro.com.activities.ProfilePictureActivity;
import ixmetro.com.fragments.NotificationFragment;
import ixmetro.com.utils.LibFile;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 (main screen), 14 (sign out) and 15 (offline notice). */
public class MainScreenTest extends AppTestBase {

    /** Clicks a button of the shown alert dialog with the given id. */
    static void answer(AppCompatActivity activity, int dialogId, int button) {
        // Dialog fragments are matched by the int "id" in their arguments, and the first match
        // wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getArguments().getInt("id") == dialogId) {
                ((AlertDialog) ((DialogFragment) fragment).getDialog()).getButton(button).performClick();
                // The click's handler may post work, so idling the main looper lets that work
                // finish before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Failing when no dialog with that id is present keeps a missing confirmation from passing
        // quietly.
        throw new AssertionError("no dialog " + dialogId);
    }

    /** Picks an entry of the menu the activity itself builds. */
    static void menu(Activity activity, int id) {
        // The PopupMenu serves only as a source of an empty Menu. The activity fills it, so only
        // ids the activity really offers can be picked.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.root)).getMenu();
        activity.onCreateOptionsMenu(menu);
        // findItem gives null for an id the activity did not add, and onOptionsItemSelected then
        // receives that null.
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    private static String tabText(MainActivity main, int position) {
        return ((TabLayout) main.findViewById(R.id.tlMain)).getTabAt(position).getText().toString();
    }

    private static boolean shown(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void tabsShowTheirListsAndTheUnreadCount() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        assertTrue(shown(main, "AnnouncementsFragment"));
        // Tab 2 holds the notifications, and its label carries the unread count, which is 1 for
        // member1. The label is waited on because the count arrives after the screen shows.
        waitFor(() -> tabText(main, 2).equals(main.getString(R.string.notifications_count, 1)));

        // Opening the notifications marks them read at the service and clears the count.
        ((TabLayout) main.findViewById(R.id.tlMain)).getTabAt(2).select();
        assertTrue(shown(main, "NotificationFragment"));
        waitFor(() -> tabText(main, 2).equals(main.getString(R.string.notifications)));
        for (JsonElement n : server.state().getAsJsonArray("Notifications")) {
            // Only notifications addressed to author 101 must be read; the others may keep any
            // flag.
            assertTrue(n.getAsJsonObject().get("ToAuthorId").getAsInt() != 101 || n.getAsJsonObject().get("IsRead").getAsBoolean());
        }
    }

    @Test
    public void fragTypeAndRecreationKeepTheTab() throws Exception {
        // The fragType extra picks the starting tab: fragmyactivities should land on tab 1, which
        // shows DiscussionFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragType", "fragmyactivities");
        // The activity returned by sign-in is not used here. The one under test is built
        // separately from the intent that carries fragType.
        signIn("member1", "pass1", MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals(1, ((TabLayout) controller.get().findViewById(R.id.tlMain)).getSelectedTabPosition());
        assertTrue(shown(controller.get(), "DiscussionFragment"));

        ((TabLayout) controller.get().findViewById(R.id.tlMain)).getTabAt(2).select();
        // recreate() destroys and rebuilds the activity, as a configuration change does. The
        // selected tab must survive it.
        MainActivity main = controller.recreate().get();
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tlMain)).getSelectedTabPosition());
        assertTrue(shown(main, "NotificationFragment"));
        // Exactly one NotificationFragment is allowed: the restored fragment must not be joined by
        // a second copy added for the tab.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NotificationFragment).count());
    }

    @Test
    public void menuOpensItsScreensAndSignsOutAfterYes() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        menu(main, R.id.action_profile_picture);
        // The profile-picture screen is started for a result with request code 1007. Peeking
        // leaves it queued, so next() can still take it.
        assertEquals(1007, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        next(main, ProfilePictureActivity.class);
        menu(main, R.id.action_need_help);
        next(main, NeedHelpActivity.class);

        menu(main, R.id.action_sign_out);
        shadowOf(Looper.getMainLooper()).idle();
        // Dialog 1002 is the sign-out confirmation. Its negative button keeps the stored user and
        // starts no screen.
        answer(main, 1002, AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(LibFile.getInstance(main).getUser());
        assertNull(shadowOf(main).getNextStartedActivity());

        menu(main, R.id.action_sign_out);
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button clears the stored user, finishes the main screen and opens
        // LoginActivity, which must itself start nothing further.
        answer(main, 1002, AlertDialog.BUTTON_POSITIVE);
        assertNull(LibFile.getInstance(main).getUser());
        assertTrue(main.isFinishing());
        LoginActivity login = next(main, LoginActivity.class);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheNoticeUntilTheConnectionComesBack() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current online network is kept so it can be restored afterwards.
        NetworkInfo online = cm.getActiveNetworkInfo();

        // A disconnected Wi-Fi network becomes the active one. The broadcast reaches the app's
        // receiver, and five seconds of idling let the posted work show the snackbar.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(main.getString(R.string.no_connection), text(main.getWindow().getDecorView(), R.id.snackbar_text));

        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Back online, the snackbar must be gone from the view tree; the same five-second idle
        // gives its dismissal time to run.
        assertNull(main.findViewById(R.id.snackbar_text));
    }
}
