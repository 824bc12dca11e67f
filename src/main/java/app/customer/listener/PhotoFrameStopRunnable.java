package app.customer.listener;

import android.view.View;

import com.selrilia.customer.ui.PersonalPhotoActivity;
import com.selrilia.qhzy.R;

/**
 * 照片闪烁替换停止
 */
public class PhotoFrameStopRunnable implements Runnable {
    private final PersonalPhotoActivity activity;
    private final View view;

    public PhotoFrameStopRunnable(PersonalPhotoActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // Stops the repeating runnable and the hide it has posted first (the handler serves only
        // the blinking), then leaves the red frame shown steadily.
        activity.handler.removeCallbacksAndMessages(null);
        view.setVisibility(View.VISIBLE);
        view.setBackgroundResource(R.drawable.id_card_red_frame);
    }
}
