/*
 * Handles the take-photo choice of BusinessLicenceActivity's popup. It sets pickSource to 0 and
 * chooses a fresh photoFilePath, then requests cameraPermissions, so both fields are already set
 * when the permission request starts.
 */
package app.customer.listener;

import com.selrilia.customer.ui.BusinessLicenceActivity;

import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.util.AppLog;

import java.io.File;

public class BusinessLicenceTakePhotoListener implements PopupButton.OnPopupClickListener {
    public final BusinessLicenceActivity activity;

    public BusinessLicenceTakePhotoListener(BusinessLicenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupClick() {
        AppLog.info("BusinessLicenceActivity", "onTakePhotoClick().");
        activity.pickSource = 0;
        // The file sits in the app's internal files directory and is named tmp_<current
        // millis>.jpg, so each click gets its own path.
        activity.photoFilePath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "tmp_" + System.currentTimeMillis() + ".jpg";
        activity.requestPermissions(activity.cameraPermissions);
    }
}
