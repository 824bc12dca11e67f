/*
 * Logic objects call init with a Context, which is kept in both context and mContext, and then
 * report results through dispatch to the shared LogicManager. The one-argument form sends a null
 * object, and nothing is sent while LogicManager.instance is null.
 */
package app.base;

import android.content.Context;

import app.logic.LogicInterface;
import app.logic.LogicManager;

/**
 * Base of the logic objects: each result goes to every registered screen handler.
 */
public class BasePresenter implements LogicInterface {
    public Context context;

    public Context mContext;

    public String tag = getClass().getSimpleName();

    public void init(Context context) {
        this.context = context;
        this.mContext = context;
    }

    public void dispatch(int what) {
        dispatch(what, null);
    }

    public void dispatch(int what, Object obj) {
        if (LogicManager.instance != null) {
            LogicManager.instance.dispatch(what, obj);
        }
    }
}
