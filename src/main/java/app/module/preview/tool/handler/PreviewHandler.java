/*
 * Handler bound to the main looper, so the preview page's callback always runs on the main thread,
 * whatever thread sends the message.
 */
package app.module.preview.tool.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Main thread handler that passes the preview page's messages to it.
 */
public class PreviewHandler extends Handler {

    public PreviewHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
