/*
 * Stand-in for com.urbanairship.UAirship, written for this project because no registry here serves
 * the Urban Airship library: the shared instance, built once by takeOff, which then runs the
 * autopilot named in the manifest meta-data "com.urbanairship.autopilot".
 */
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.urbanairship.iam.InAppMessageManager;
import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static final String AUTOPILOT_KEY = "com.urbanairship.autopilot";
    private static UAirship sharedAirship;
    private static Context applicationContext;

    private final AirshipConfigOptions airshipConfigOptions;
    private final PushManager pushManager;
    private final NamedUser namedUser;
    private final InAppMessageManager inAppMessageManager;

    private UAirship(Context context, AirshipConfigOptions options) {
        airshipConfigOptions = options != null ? options : new AirshipConfigOptions();
        pushManager = new PushManager(context);
        namedUser = new NamedUser(context);
        inAppMessageManager = new InAppMessageManager();
    }

    public static synchronized void takeOff(Context context) {
        if (sharedAirship != null) {
            return;
        }
        applicationContext = context.getApplicationContext();
        Autopilot autopilot = null;
        try {
            ApplicationInfo info = applicationContext.getPackageManager().getApplicationInfo(
                    applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            String className = info.metaData != null ? info.metaData.getString(AUTOPILOT_KEY) : null;
            if (className != null) {
                autopilot = (Autopilot) Class.forName(className).newInstance();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to create autopilot", e);
        }
        sharedAirship = new UAirship(applicationContext,
                autopilot != null ? autopilot.createAirshipConfigOptions(applicationContext) : null);
        if (autopilot != null) {
            autopilot.onAirshipReady(sharedAirship);
        }
    }

    /**
     * Returns null before takeOff in this stub, whereas the Airship library's shared() blocks
     * until takeoff finishes and throws IllegalStateException if takeOff was never called.
     */
    public static UAirship shared() {
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public InAppMessageManager getInAppMessageManager() {
        return inAppMessageManager;
    }
}
