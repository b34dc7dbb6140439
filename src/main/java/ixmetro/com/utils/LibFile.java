/*
 * Serves as the single store for app settings across two private SharedPreferences files. The main
 * file holds the user as Gson JSON, the notification flag and the channel id. The permanent file
 * holds the first-install flag. getInstance creates the instance once from the first Context
 * passed and ignores later ones, and every setter commits synchronously.
 */
package ixmetro.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ixmetro.com.models.User;

public class LibFile {

    private static LibFile instance;

    Context context;

    SharedPreferences settings;

    SharedPreferences settingPermanent;

    private LibFile(Context context) {

        this.context = context;
        settings = this.context.getSharedPreferences(AppConstant.PREFS_FILE_NAME_PARAM, Context.MODE_PRIVATE);
        settingPermanent = this.context.getSharedPreferences(AppConstant.PREFS_FILE_NAME_PERMANENT, Context.MODE_PRIVATE);
    }

    public static LibFile getInstance(Context context) {

        // The first caller's Context is kept for the life of the process.
        if (instance == null) {

            instance = new LibFile(context);
        }
        return instance;

    }

    public User getUser() {

        User user = null;

        String json = settings.getString("user", null);

        // A missing, empty or whitespace-only value yields a null user rather than a parse
        // attempt.
        if (json != null && json.trim().length() > 0) {

            user = new Gson().fromJson(json, User.class);
        }

        return user;
    }

    public void setUser(User user) {

        if (user != null) {

            // commit() writes to disk synchronously and returns a success flag, which is ignored
            // here.
            settings.edit().putString("user", new Gson().toJson(user)).commit();

        } else {

            settings.edit().remove("user").commit();

        }
    }

    public boolean isNotificationsAllowed() {

        return settings.getBoolean("notificationAllowed", false);
    }

    public void setNotificationAllowed(boolean notificationAllowed) {

        settings.edit().putBoolean("notificationAllowed", notificationAllowed).commit();
    }

    public String getChannelId() {

        return settings.getString("channelId", "");
    }

    public void setChannelId(String channelId) {

        settings.edit().putString("channelId", channelId).commit();
    }

    public boolean isFirstAppInstall() {

        // The default is true, so a fresh install reports a first install until
        // setFirstAppInstall(false) is stored.
        return settingPermanent.getBoolean("firstAppInstall", true);
    }

    public void setFirstAppInstall(boolean firstAppInstall) {

        settingPermanent.edit().putBoolean("firstAppInstall", firstAppInstall).commit();
    }

    public void clearAllLibFileData() {
        // This clears only the main file, so the permanent file's first-install flag survives, for
        // example after a logout.
        settings.edit().clear().commit();
    }

}
