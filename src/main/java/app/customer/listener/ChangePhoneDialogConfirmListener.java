package app.customer.listener;

import com.selrilia.customer.ui.ChangePhoneActivity;

import app.dialog.DialogHelper;

public class ChangePhoneDialogConfirmListener implements DialogHelper.OnConfirmListener {
    public final ChangePhoneActivity activity;

    public ChangePhoneDialogConfirmListener(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * The phone change only starts after this dialog is confirmed.
     */
    @Override
    public void onConfirm() {
        activity.changePhonePresenter.changePhone();
    }
}
