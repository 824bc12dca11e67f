/*
 * Click callback for an action bar's left or right button.
 */
package app.module.base.ui.view.actionbar;

import android.view.View;

/**
 * ActionBarTranslucent 左右按钮的点击监听
 */
public interface OnActionBarClickListener {
    void onClick(View view);
}
