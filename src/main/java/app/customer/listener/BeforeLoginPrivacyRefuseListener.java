package app.customer.listener;

import com.selrilia.customer.ui.BeforeLoginActivity;
import com.selrilia.qhzy.R;

import app.dialog.DialogHelper;
import app.common.FileUtils;

public class BeforeLoginPrivacyRefuseListener implements DialogHelper.OnCancelListener {
    public final BeforeLoginActivity activity;

    public BeforeLoginPrivacyRefuseListener(BeforeLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancel still calls presenter.checkVersion(true) and shows the same tip. It skips the
     * "agree_privacy_agreement" call that confirm makes.
     */
    @Override
    public void onCancel() {
        activity.presenter.checkVersion(true);
        FileUtils.showTip(activity, activity.getString(R.string.notification_not_allowed_tips));
    }
}
