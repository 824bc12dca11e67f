/*
 * Handles a decline on the pre-login screen. It stores false under "agree_privacy_agreement"
 * through FileUtils, using the application context, and then shows the welcome tip dialog through
 * the activity's static helper.
 */
package app.customer.listener;

import com.selrilia.customer.ui.BeforeLoginActivity;

import app.dialog.DialogHelper;
import app.common.FileUtils;

/**
 * 登录前不同意监听
 */
public class BeforeLoginDisagreeListener implements DialogHelper.OnCancelListener {
    private final BeforeLoginActivity activity;

    public BeforeLoginDisagreeListener(BeforeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        FileUtils.put(activity.getApplicationContext(), "agree_privacy_agreement", false);
        BeforeLoginActivity.showWelcomeTipDialog(activity);
    }
}
