/*
 * Thin wrapper over the private "app_prefs" SharedPreferences, opened through the application
 * context. Writes use apply, so reads see them at once and they reach disk later. A missing key
 * reads as an empty string or false.
 */
package app.core.common.storage.prefs.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences store.
 */
public class SharedPrefs {
    /**
     * Public so callers can reach types this wrapper lacks, as FileUtils does for longs.
     */
    public final SharedPreferences preferences;

    public SharedPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
