/*
 * When run, jumps the ID card screen's scroll view to its bottom by calling fullScroll with
 * FOCUS_DOWN.
 */
package app.customer.listener;

import android.view.View;

import com.selrilia.customer.ui.IdCardActivity;

/**
 * 滑动到底部
 */
public class IdCardScrollRunnable implements Runnable {
    private final IdCardActivity activity;

    public IdCardScrollRunnable(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
