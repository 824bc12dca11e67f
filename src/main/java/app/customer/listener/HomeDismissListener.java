/*
 * Cancel callback for a home screen dialog. Its onCancel body is empty, so cancelling runs no
 * extra action.
 */
package app.customer.listener;

import com.selrilia.customer.ui.HomeActivity;

import app.dialog.DialogHelper;

/**
 * 主页对话框取消监听
 */
public class HomeDismissListener implements DialogHelper.OnCancelListener {
    private final HomeActivity activity;

    public HomeDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

}
