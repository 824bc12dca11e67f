package app.customer.listener;

import com.selrilia.customer.ui.BeforeLoginActivity;
import com.selrilia.qhzy.R;

import app.dialog.DialogHelper;
import app.common.FileUtils;

/**
 * Confirm handler of the pre-login privacy dialog. It passes "agree_privacy_agreement" with true
 * to FileUtils.put before presenter.checkVersion(true) runs.
 */
public class BeforeLoginPrivacyConfirmListener implements DialogHelper.OnConfirmListener {
    public final BeforeLoginActivity activity;

    public BeforeLoginPrivacyConfirmListener(BeforeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        FileUtils.put(activity.getApplicationContext(), "agree_privacy_agreement", true);
        activity.presenter.checkVersion(true);
        FileUtils.showTip(activity, activity.getString(R.string.notification_not_allowed_tips));
    }
}
