package app.customer.listener;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selrilia.customer.ui.CameraActivity;

import e.d.b.v1;

import g.e.b.a.a.a;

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
        // Subtracting half the indicator's size centres it on the tap. It is hidden again after
        // 3000 ms.
        activity.focusIndicator.setX(x - activity.focusIndicator.getWidth() / 2f);
        activity.focusIndicator.setY(y - activity.focusIndicator.getHeight() / 2f);
        activity.focusIndicator.setVisibility(View.VISIBLE);
        activity.focusIndicator.postDelayed(activity::hideFocusIndicator, 3000);

        // 在点击位置进行聚焦
        if (activity.cameraControl != null) {
            // Focusing only happens when cameraControl exists. The indicator above is shown either
            // way. The preview's width and height define the coordinate space for the tap.
            e.d.b.p1 factory = new v1(activity.previewView.getWidth(), activity.previewView.getHeight());
            PointF factoryPoint = factory.a(x, y);
            e.d.b.o1 point = new e.d.b.o1(factoryPoint.x, factoryPoint.y, 0.15f, factory.a);
            e.d.b.a1.a builder = new e.d.b.a1.a(point);
            TimeUnit unit = TimeUnit.SECONDS;
            e.b.a.t.e_2.a(true, (Object) "autoCancelDuration must be at least 1");
            // 10 seconds becomes 10000 ms, which passes the check message's minimum of 1.
            builder.d = unit.toMillis(10L);
            e.d.b.a1 action = new e.d.b.a1(builder);
            a future = activity.cameraControl.a(action);
            // 在future上添加监听器来处理结果
            future.a(() -> activity.updateFocusIndicator(future), e.j.b.a.b(activity));
        }
        return true;
    }
}
