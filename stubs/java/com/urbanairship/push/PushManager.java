/*
 * Stand-in for com.urbanairship.push.PushManager, written for this project because no registry here
 * serves the Urban Airship library: the channel id, tags and notification switch, kept in preferences.
 */
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_NOTIFICATIONS_ENABLED = "user_notifications_enabled";
    private final SharedPreferences prefs;

    public PushManager(Context context) {
        prefs = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
    }

    /**
     * This stub makes a random UUID on the first call and keeps it, whereas the Airship library
     * returns null until the channel has been registered.
     */
    public synchronized String getChannelId() {
        String channelId = prefs.getString(KEY_CHANNEL_ID, null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CHANNEL_ID, channelId).apply();
        }
        return channelId;
    }

    public Set<String> getTags() {
        return new HashSet<>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    public void setTags(Set<String> tags) {
        prefs.edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, enabled).apply();
    }
}
