/*
 * Handles a decline of the home screen privacy dialog. It stores false under
 * "agree_privacy_agreement" and then finishes HomeActivity, closing the home screen.
 */
package app.customer.listener;

import com.selrilia.customer.ui.HomeActivity;

import app.dialog.DialogHelper;
import app.common.FileUtils;

/**
 * 主页不同意隐私监听
 */
public class HomeDisagreePrivacyListener implements DialogHelper.OnCancelListener {
    private final HomeActivity activity;

    public HomeDisagreePrivacyListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        FileUtils.put(activity.getApplicationContext(), "agree_privacy_agreement", false);
        activity.finish();
    }
}
