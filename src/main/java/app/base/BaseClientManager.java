/*
 * Adds the app Context and a static instance slot to LogicManager; the logic map and dispatch come
 * from the parent.
 */
package app.base;

import android.content.Context;

import app.logic.LogicManager;

/**
 * The app's LogicManager; ClientManager fills its logicMap.
 */
public class BaseClientManager extends LogicManager {
    public static BaseClientManager instance;

    public final Context context;

    public BaseClientManager(Context context) {
        this.context = context;
    }
}
