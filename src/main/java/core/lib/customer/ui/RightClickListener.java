/*
 * Passes the title bar's right button click to the static BaiduLocationActivity.doNext with the
 * activity it was built with; the clicked View is ignored.
 */
package core.lib.customer.ui;

import android.view.View;

import com.selrilia.customer.ui.BaiduLocationActivity;

import app.module.base.ui.view.actionbar.OnActionBarClickListener;

/**
 * 标题栏右边按钮点击：提交选中的地址
 */
public class RightClickListener implements OnActionBarClickListener {
    private final BaiduLocationActivity activity;

    public RightClickListener(BaiduLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaiduLocationActivity.doNext(activity);
    }
}
