/*
 * Stand-in for com.urbanairship.push.NamedUser, written for this project because no registry here
 * serves the Urban Airship library: the named user id, kept in preferences.
 */
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

public class NamedUser {
    private final SharedPreferences prefs;

    public NamedUser(Context context) {
        prefs = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
    }

    public void setId(String id) {
        prefs.edit().putString("named_user_id", id).apply();
    }
}
