/*
 * Tests the notifications question asked on the first install, the registration of the device's
 * push channel with the stub service, and the push library's autopilot. Each sign-in answers the
 * question's dialog through MainScreenTest.answer. LibFile's stored flags and member1's Devices
 * array in the service's state show the outcome.
 */
package ixmetro.com;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.urbanairship.UAirship;

import ixmetro.com.activities.MainActivity;
import ixmetro.com.models.User;
import ixmetro.com.utils.LibFile;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: the notifications question on the first install, device registration and the push autopilot. */
public class FirstInstallTest extends AppTestBase {

    private JsonArray devices() {
        // Member index 0 is member1, the account every test here signs in as.
        return server.state().getAsJsonArray("Members").get(0).getAsJsonObject().getAsJsonArray("Devices");
    }

    @Test
    public void yesAllowsNotificationsAndRegistersTheDevice() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        LibFile libFile = LibFile.getInstance(main);
        // 1004 is the id argument the question's dialog carries. The positive answer allows
        // notifications and ends the first install.
        MainScreenTest.answer(main, 1004, AlertDialog.BUTTON_POSITIVE);
        assertTrue(libFile.isNotificationsAllowed());
        assertFalse(libFile.isFirstAppInstall());
        // Registration happens in the background, so the test waits until the service stores one
        // device with the stored channel id.
        waitFor(() -> devices().size() == 1);
        JsonObject device = devices().get(0).getAsJsonObject();
        assertEquals(libFile.getChannelId(), device.get("ChannelId").getAsString());
        assertFalse(libFile.getChannelId().isEmpty());
        assertEquals("android", device.get("DeviceType").getAsString());
    }

    @Test
    public void aChannelUpdateRegistersAStoredUserWithoutAnAuthor() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        MainScreenTest.answer(main, 1004, AlertDialog.BUTTON_NEGATIVE);
        LibFile libFile = LibFile.getInstance(main);
        // After a decline, notifications are turned on by hand and the stored user loses its
        // author, so the channel update must register from the stored user alone.
        libFile.setNotificationAllowed(true);
        User user = libFile.getUser();
        ReflectionHelpers.setField(user, "LoggedInAuthor", null);
        libFile.setUser(user);

        MainActivity again = next(launch(), MainActivity.class);
        // Sending the local broadcast to the relaunched main screen triggers the registration.
        LocalBroadcastManager.getInstance(again).sendBroadcast(new Intent("ACTION_UPDATE_CHANNEL"));
        waitFor(() -> devices().size() == 1);
        assertEquals(libFile.getChannelId(), devices().get(0).getAsJsonObject().get("ChannelId").getAsString());
    }

    @Test
    public void noEndsTheFirstInstallWithoutRegistering() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        MainScreenTest.answer(main, 1004, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(LibFile.getInstance(main).isNotificationsAllowed());
        assertFalse(LibFile.getInstance(main).isFirstAppInstall());
        MainActivity again = next(launch(), MainActivity.class);
        // On the next start, no fragment carries the dialog id 1004, so the question is not asked
        // again.
        assertTrue(again.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f.getArguments() != null && f.getArguments().getInt("id") == 1004));
        // The pause gives any stray registration time to arrive before the test checks that none
        // did.
        Thread.sleep(300);
        assertEquals(0, devices().size());
    }

    @Test
    public void autopilotEnablesUserNotificationsOnTheFirstRunOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The take-off in the base setup enabled user notifications on this first run.
        assertTrue(app.getSharedPreferences("com.urbanairship.push", 0).getBoolean("user_notifications_enabled", false));
        app.getSharedPreferences("com.urbanairship.push", 0).edit().putBoolean("user_notifications_enabled", false).commit();
        Field shared = UAirship.class.getDeclaredField("sharedAirship");
        shared.setAccessible(true);
        shared.set(null, null);
        UAirship.takeOff(app);
        // With the flag cleared and take-off repeated, the flag stays off, so autopilot sets it
        // only on the first run.
        assertFalse(app.getSharedPreferences("com.urbanairship.push", 0).getBoolean("user_notifications_enabled", false));
    }
}
