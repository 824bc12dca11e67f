/*
 * Routes every touch on the camera view to both the activity's scale detector and its tap
 * detector. It then tracks in activity.isPinching whether a two-finger pinch is in progress and
 * resets pinchScale to 1 when the pinch ends. It always returns true, so the view receives the
 * rest of each gesture.
 */
package app.customer.listener;

import android.view.MotionEvent;
import android.view.View;

import com.selrilia.customer.ui.CameraActivity;

public class CameraTouchListener implements View.OnTouchListener {
    public final CameraActivity activity;

    public CameraTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 让 ScaleGestureDetector 处理事件
        activity.scaleGestureDetector.onTouchEvent(event);
        activity.gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // 有第二个手指触摸屏幕
                if (event.getPointerCount() >= 2) {
                    activity.isPinching = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 有手指离开屏幕
                if (event.getPointerCount() == 2) {
                    activity.isPinching = false;
                    activity.pinchScale = 1.0f;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.isPinching = false;
                activity.pinchScale = 1.0f;
                break;
            default:
                break;
        }

        return true;
    }
}
