package app.customer.listener;

import com.selrilia.customer.ui.ChangePhoneActivity;

import app.dialog.DialogHelper;

public class ChangePhoneDialogConfirmListener implements DialogHelper.OnConfirmListener {
    public final ChangePhoneActivity activity;

    public ChangePhoneDialogConfirmListener(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * Shown after the change succeeded (201014); confirming logs out (201024), so the user signs in
     * again with the new number.
     */
    @Override
    public void onConfirm() {
        activity.changePhonePresenter.logout();
    }
}
