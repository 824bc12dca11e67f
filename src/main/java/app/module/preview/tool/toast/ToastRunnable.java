/*
 * Shows one short toast and cancels the previous one first, so texts don't queue up behind each
 * other.
 */
package app.module.preview.tool.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one text through a MainThreadToast.
 */
public class ToastRunnable implements Runnable {
    private final MainThreadToast owner;
    private final Context context;
    private final String text;

    public ToastRunnable(MainThreadToast owner, Context context, String text) {
        this.owner = owner;
        this.context = context;
        this.text = text;
    }

    @Override
    public void run() {
        // Cancelling the toast still showing lets the new text appear at once.
        if (owner.toast != null) {
            owner.toast.cancel();
        }
        // The new toast is stored before show(), so the next ToastRunnable can cancel it.
        owner.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        owner.toast.show();
    }
}
