package app.customer.listener;

import android.view.ScaleGestureDetector;

import com.selrilia.customer.ui.CameraActivity;

import androidx.camera.core.Camera;

public class CameraScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final CameraActivity activity;

    public CameraScaleListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        activity.pinchScale = detector.getScaleFactor(); // 获取缩放因子
        // The product is clamped between minZoomRatio and maxZoomRatio. For example, bounds 1 and
        // 4, zoom 2 and factor 1.5 give 3.
        float newZoom = Math.max(activity.minZoomRatio, Math.min(activity.zoomRatio * activity.pinchScale, activity.maxZoomRatio)); // 更新缩放比率
        // 应用缩放
        Camera camera = activity.camera;
        // The zoom is applied and stored only when a camera is present. Otherwise zoomRatio stays
        // the same.
        if (camera != null && newZoom >= activity.minZoomRatio && newZoom <= activity.maxZoomRatio) {
            camera.getCameraControl().setZoomRatio(newZoom);
            activity.zoomRatio = newZoom;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        activity.isPinching = true;
        return true; // 继续处理事件流中的手势
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        activity.isPinching = false;
        activity.pinchScale = 1.0f;
    }
}
