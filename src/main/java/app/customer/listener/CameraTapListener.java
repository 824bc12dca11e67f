/*
 * Handles a single tap on CameraActivity's preview. It moves the focus indicator so that it is
 * centred on the tap, schedules activity.hideFocusIndicator for 3 seconds later and, when a camera
 * control exists, starts focus and metering at the tapped point. The resulting future is passed to
 * activity.updateFocusIndicator on the main thread once it completes. The method returns true, so
 * the tap counts as handled.
 */
package app.customer.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selrilia.customer.ui.CameraActivity;

import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.MeteringPoint;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.TimeUnit;

public class CameraTapListener extends GestureDetector.SimpleOnGestureListener {
    public final CameraActivity activity;

    public CameraTapListener(CameraActivity activity) {
        this.activity = activity;
    }

    // 聚焦动作
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // 更新焦点指示器位置
        float x = event.getX();
        float y = event.getY();
        // Half the indicator's size is subtracted so that its centre, not its top-left corner,
        // lands on the tap. For a 100-px-wide indicator tapped at x 300, the indicator's left edge
        // goes to 250.
        activity.focusIndicator.setX(x - activity.focusIndicator.getWidth() / 2f);
        activity.focusIndicator.setY(y - activity.focusIndicator.getHeight() / 2f);
        activity.focusIndicator.setVisibility(View.VISIBLE);
        activity.focusIndicator.postDelayed(activity::hideFocusIndicator, 3000);

        // 在点击位置进行聚焦
        if (activity.cameraControl != null) {
            MeteringPoint point = activity.previewView.getMeteringPointFactory().createPoint(x, y);
            FocusMeteringAction action = new FocusMeteringAction.Builder(point)
                    .setAutoCancelDuration(10L, TimeUnit.SECONDS).build();
            ListenableFuture<FocusMeteringResult> future = activity.cameraControl.startFocusAndMetering(action);
            // 在future上添加监听器来处理结果
            future.addListener(() -> activity.updateFocusIndicator(future), ContextCompat.getMainExecutor(activity));
        }
        return true;
    }
}
