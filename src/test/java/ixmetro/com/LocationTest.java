/*
 * Drives BaseLocationActivity's one-time location request through a minimal subclass. Asking for a
 * fix first requests fine location, and a denial ends with no dialog. A grant on a host without
 * Google Play services ends in the outdated-services message.
 */
package ixmetro.com;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import ixmetro.com.activities.BaseLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestBase {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    /** No screen of the app extends BaseLocationActivity yet; this one only asks for a fix. */
    public static class OneFixActivity extends BaseLocationActivity {
        void locate() {
            requestLocationOnce();
        }
    }

    @Test
    public void locationAsksPermissionThenNeedsPlayServices() {
        // setup() takes the activity through create, start and resume, so the request comes from a
        // fully started screen.
        OneFixActivity activity = Robolectric.buildActivity(OneFixActivity.class).setup().get();
        activity.locate();
        assertArrayEquals(new String[]{FINE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Denied: nothing more happens.
        activity.onRequestPermissionsResult(BaseLocationActivity.REQUEST_CODE_LOCATION_PERMISSION,
                new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper runs any posted work, so a dialog shown through a handler would
        // already exist when the null check runs.
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Granted: the client needs Google Play services, which this host lacks, so the app says so.
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        // The permission is granted in the shadow application first, so the activity's own
        // permission checks agree with the GRANTED result passed here.
        activity.onRequestPermissionsResult(BaseLocationActivity.REQUEST_CODE_LOCATION_PERMISSION,
                new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.location_outdated_playservice),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No dialog existed after the denial, so both shown dialogs come from the grant.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
