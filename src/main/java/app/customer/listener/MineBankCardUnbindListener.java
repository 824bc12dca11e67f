/*
 * Handles the unbind choice of MineBankCardActivity's popup. It logs the tap and passes the
 * activity to the static confirmRemoveCard, which decides what happens next; no card is removed in
 * this class.
 */
package app.customer.listener;

import com.selrilia.customer.ui.MineBankCardActivity;

import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.util.AppLog;

public class MineBankCardUnbindListener implements PopupButton.OnPopupClickListener {
    public final MineBankCardActivity activity;

    public MineBankCardUnbindListener(MineBankCardActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPopupClick() {
        AppLog.info("MineBankCardActivity", "unbind");
        MineBankCardActivity.confirmRemoveCard(activity);
    }
}
