/*
 * Cancel handler for a MineBankCardActivity dialog. onCancel has an empty body, so cancelling runs
 * no code of its own beyond what DialogHelper does.
 */
package app.customer.listener;

import com.selrilia.customer.ui.MineBankCardActivity;

import app.dialog.DialogHelper;

public class MineBankCardDialogCancelListener implements DialogHelper.OnCancelListener {
    public final MineBankCardActivity activity;

    public MineBankCardDialogCancelListener(MineBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {}
}
