/*
 * Checks BaseActivity's permission flow through a small subclass that records what
 * OnPermissionCompleted hands back. Only permissions not yet granted go to the system, and the
 * result merges the earlier grants with the user's answers. When the system asks for a rationale
 * first, the rationale dialog shows, and the real request follows only after OK. A fully granted
 * request completes at once, with no system request. All three asks reuse one activity, so grants
 * made along the way carry over.
 */
package ixmetro.com;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import ixmetro.com.activities.BaseActivity;
import ixmetro.com.models.AndroidPermissions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class PermissionsTest extends AppTestBase {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /** A screen asking for permissions through BaseActivity, as the app's screens do. */
    public static class AskingActivity extends BaseActivity {
        /**
         * Holds the last completed request. Each ask resets it, so a stale value cannot pass a
         * check.
         */
        AndroidPermissions completed;

        void ask(int requestCode, String... names) {
            completed = null;
            AndroidPermissions androidPermissions = new AndroidPermissions(requestCode);
            for (String name : names) {
                // Every permission gets the same rationale text, which the dialog check later
                // expects after a bullet.
                androidPermissions.add(name, R.string.rationale_location);
            }
            askForPermission(androidPermissions);
        }

        @Override
        protected void OnPermissionCompleted(AndroidPermissions androidPermissions) {
            completed = androidPermissions;
        }
    }

    @Test
    public void asksOnlyForMissingOnesAndReportsResults() {
        AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
        // FINE is granted up front, so the first ask has one granted and one missing permission.
        shadowOf(activity.getApplication()).grantPermissions(FINE);

        activity.ask(7, FINE, STORAGE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only STORAGE goes to the system, and completed stays null until the answer arrives.
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        assertEquals(7, request.requestCode);
        assertNull(activity.completed);

        activity.onRequestPermissionsResult(7, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The completed request merges both: FINE granted from before and STORAGE denied in the
        // callback.
        assertEquals(PackageManager.PERMISSION_GRANTED, activity.completed.getAndroidPermission(FINE).getResult());
        assertEquals(PackageManager.PERMISSION_DENIED, activity.completed.getAndroidPermission(STORAGE).getResult());

        // A permission the user refused before is explained first; OK then asks the system.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.ask(8, STORAGE);
        // The rationale dialog comes through posted work, so the looper is idled before the dialog
        // is read.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is a line for the permission, prefixed by a bullet character.
        assertEquals("\u2022 " + activity.getString(R.string.rationale_location),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // A request with code 8 reaching the system shows that OK led on to the real request.
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Everything granted: completes at once without asking.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // The last request is kept to prove that the next ask adds none.
        request = shadowOf(activity).getLastRequestedPermission();
        activity.ask(9, FINE, STORAGE);
        // The same request object is still the last one, so no new system request was made.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(9, activity.completed.getRequestCode());
        assertEquals(PackageManager.PERMISSION_GRANTED, activity.completed.getAndroidPermission(STORAGE).getResult());
    }
}
