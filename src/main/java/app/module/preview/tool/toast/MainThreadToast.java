/*
 * Shared holder for toasts shown on the main thread, with a handler on the main looper for posting
 * them and the toast now showing.
 */
package app.module.preview.tool.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts posted to the main thread; a new one replaces the one still showing.
 */
public class MainThreadToast {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final MainThreadToast INSTANCE = new MainThreadToast();
    /**
     * The toast now showing, read and replaced by ToastRunnable so a new text cancels the old one.
     */
    public Toast toast;

    public static MainThreadToast getInstance() {
        return INSTANCE;
    }
}
