/*
 * Blinks a view using the red ID card frame. Each run shows the view, posts itself again on the
 * activity's handler for 1000 ms later, and posts a hide for 500 ms later. This loop repeats until
 * something removes the handler's callbacks.
 */
package app.customer.listener;

import android.view.View;

import com.selrilia.customer.ui.PersonalPhotoActivity;
import com.selrilia.qhzy.R;

/**
 * 照片闪烁替换多次
 */
public class PhotoFrameBlinkRunnable implements Runnable {
    private final PersonalPhotoActivity activity;
    private final View view;

    public PhotoFrameBlinkRunnable(PersonalPhotoActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // 每个1000毫秒来一次动画切换
        view.setVisibility(View.VISIBLE);
        view.setBackgroundResource(R.drawable.id_card_red_frame);
        activity.handler.postDelayed(this, 1000);
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 500毫秒后隐藏
                view.setVisibility(View.INVISIBLE);
            }
        }, 500);
    }
}
