/*
 * Stand-in for com.urbanairship.Autopilot, written for this project because no registry here
 * serves the Urban Airship library: the app's hook that UAirship.takeOff runs.
 */
package com.urbanairship;

import android.content.Context;

public abstract class Autopilot {

    public abstract void onAirshipReady(UAirship airship);

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }
}
