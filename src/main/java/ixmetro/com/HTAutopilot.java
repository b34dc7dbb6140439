/*
 * Sets up push on startup: once the push service is ready, it enables user notifications on the
 * first run of the app and never again, using a boolean kept in private preferences.
 */
package ixmetro.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

public class HTAutopilot extends Autopilot {
    private static final String NO_BACKUP_PREFERENCES = "ixmetro.com.no_backup";
    private static final String FIRST_RUN_KEY = "first_run";

    @Override
    public void onAirshipReady(UAirship airship) {
        // Get app's preferences
        SharedPreferences prefs = UAirship.getApplicationContext().getSharedPreferences(NO_BACKUP_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as the first run.
        boolean isFirstRun = prefs.getBoolean(FIRST_RUN_KEY, true);

        if (isFirstRun) {
            // Enable user notifications on the first run
            prefs.edit().putBoolean(FIRST_RUN_KEY, false).apply();
            airship.getPushManager().setUserNotificationsEnabled(true);
        }
    }

    @Nullable
    @Override
    public AirshipConfigOptions createAirshipConfigOptions(@NonNull Context context) {
        return super.createAirshipConfigOptions(context);
    }
}
