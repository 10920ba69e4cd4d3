/*
 * Wraps one private SharedPreferences file with typed save and get calls, plus named accessors for
 * the server address and the intro flag. Saves go through apply, so they reach memory at once and
 * disk later.
 */
package com.tms.mastervpnzn.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values. An absent key reads as "", false or 0.
 */
public class SessionManager {

    private static final String PREFERENCES_NAME = "master_vpn_session";
    private static final String KEY_IP_ADDRESS = "ip";
    private static final String KEY_SKIPPED_INTRO = "is_skipped_intro";

    private SharedPreferences preferences;

    public SessionManager(Context context) {
        // MODE_PRIVATE limits the preferences file to this app.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // apply writes in the background, and a getString right after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // Reading a key that was saved with another type, such as a boolean read through
        // getString, throws ClassCastException.
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void clearByKey(String key) {
        // After removal, the getters return their defaults again.
        preferences.edit().remove(key).apply();
    }

    /**
     * The server address that SplashActivity saved after it answered, "" before that.
     */
    public String getIPAddress() {
        return getString(KEY_IP_ADDRESS);
    }

    /**
     * True once the intro has been left through its last button.
     */
    public boolean isSkippedIntro() {
        return getBoolean(KEY_SKIPPED_INTRO);
    }

    public void setSkippedIntro() {
        save(KEY_SKIPPED_INTRO, true);
    }
}
