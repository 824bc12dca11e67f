package app.customer.listener;

import android.app.Activity;

import com.selrilia.customer.ui.BeforeLoginActivity;
import com.selrilia.qhzy.R;

import app.dialog.DialogHelper;
import e.u.a;

/**
 * Confirm handler of the pre-login privacy dialog. It passes "agree_privacy_agreement" with true
 * to a.a before presenter.init(true) runs.
 */
public class BeforeLoginPrivacyConfirmListener implements DialogHelper.OnConfirmListener {
    public final BeforeLoginActivity activity;

    public BeforeLoginPrivacyConfirmListener(BeforeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        a.a(activity.getApplicationContext(), "agree_privacy_agreement", true);
        activity.presenter.init(true);
        a.a((Activity) activity, activity.getString(R.string.notification_not_allowed_tips));
    }
}
