/*
 * Builds a fresh wrapper on every call, and all of them share the same underlying store.
 */
package app.core.common.storage.prefs.factory;

import android.content.Context;

import app.core.common.storage.prefs.impl.SharedPrefs;

/**
 * Gives the app's one preferences store.
 */
public class PrefsFactory {
    public static SharedPrefs get(Context context) {
        return new SharedPrefs(context);
    }
}
