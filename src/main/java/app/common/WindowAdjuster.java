/*
 * Must be built after setContentView, since it reads the content view's first child.
 */
package app.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 软键盘弹出时把页面内容的高度缩到可见区域，收起后恢复，使网页输入框不被遮挡
 */
public class WindowAdjuster {
    private int visibleHeight;

    public WindowAdjuster(Activity activity) {
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            content.getWindowVisibleDisplayFrame(rect);
            int height = rect.bottom - rect.top;
            // visibleHeight starts at 0, so the first layout pass always sets a height; later
            // passes act only when the visible height changes.
            if (height != visibleHeight) {
                // Example: with a root of 2000 px and 1200 px visible, 800 > 500, so the content
                // becomes 1200 tall; with 1900 visible the gap is 100, so it goes back to
                // MATCH_PARENT.
                int fullHeight = content.getRootView().getHeight();
                // 可见区域少于四分之三时视为键盘弹出
                content.getLayoutParams().height = fullHeight - height > fullHeight / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
                content.requestLayout();
                visibleHeight = height;
            }
        });
    }
}
