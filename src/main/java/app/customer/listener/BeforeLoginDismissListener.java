/*
 * Cancel callback for a pre-login dialog. Its onCancel body is empty, so cancelling runs no action
 * of its own.
 */
package app.customer.listener;

import com.selrilia.customer.ui.BeforeLoginActivity;

import app.dialog.DialogHelper;

/**
 * 登录前页消失监听
 */
public class BeforeLoginDismissListener implements DialogHelper.OnCancelListener {
    private final BeforeLoginActivity activity;

    public BeforeLoginDismissListener(BeforeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }
}
