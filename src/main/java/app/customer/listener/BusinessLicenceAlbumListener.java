/*
 * Handles the album choice of BusinessLicenceActivity's photo popup. It sets pickSource to 1 (the
 * take-photo listener sets 0) before requesting the activity's storagePermissions.
 */
package app.customer.listener;

import com.selrilia.customer.ui.BusinessLicenceActivity;

import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.util.AppLog;

public class BusinessLicenceAlbumListener implements PopupButton.OnPopupClickListener {
    public final BusinessLicenceActivity activity;

    public BusinessLicenceAlbumListener(BusinessLicenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupClick() {
        AppLog.info("BusinessLicenceActivity", "onAlbumClick().");
        activity.pickSource = 1;
        activity.requestPermissions(activity.storagePermissions);
    }
}
