/*
 * Handles acceptance of the home screen privacy dialog. It stores true under
 * "agree_privacy_agreement" first and only then calls initPush, so push setup starts after consent
 * is recorded.
 */
package app.customer.listener;

import com.selrilia.customer.ui.HomeActivity;

import app.dialog.DialogHelper;
import app.common.FileUtils;

/**
 * 主页同意隐私监听
 */
public class HomeAgreePrivacyListener implements DialogHelper.OnConfirmListener {
    private final HomeActivity activity;

    public HomeAgreePrivacyListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        FileUtils.put(activity.getApplicationContext(), "agree_privacy_agreement", true);
        activity.initPush();
    }
}
