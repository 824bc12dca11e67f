/*
 * Confirm handler for a DialogHelper dialog on the bank card screen. It reads pendingCardId only
 * when the user confirms, so the id must be set on the activity before then.
 */
package app.customer.listener;

import com.selrilia.customer.ui.MineBankCardActivity;

import app.dialog.DialogHelper;
import app.shared.text.log.LogUtil;

public class MineBankCardDialogConfirmListener implements DialogHelper.OnConfirmListener {
    private final MineBankCardActivity activity;

    public MineBankCardDialogConfirmListener(MineBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Deletes the card chosen earlier; pendingCardId is appended to a builder and sent as a
        // string.
        activity.accountPresenter.removeBankCard(LogUtil.builder("").append(activity.pendingCardId).toString());
    }
}
