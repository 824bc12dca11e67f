/*
 * Holds a shared Application reference in one lazily created instance; the synchronized
 * getInstance keeps concurrent first calls from creating two.
 */
package app.core;

import android.app.Application;

public class AppHolder {
    public static AppHolder instance;

    public Application application;

    public static synchronized AppHolder getInstance() {
        if (AppHolder.instance == null) {
            AppHolder.instance = new AppHolder();
        }
        return AppHolder.instance;
    }
}
