/*
 * Prepares the camera path on the ID card screen. It sets pictureSource to 0, stores a new
 * photoPath, then requests camera and storage permissions, so both values exist before any
 * permission result is handled.
 */
package app.customer.listener;

import com.selrilia.customer.ui.IdCardActivity;

import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.util.AppLog;

import java.io.File;

/**
 * 拍摄照片监听
 */
public class IdCardTakePhotoListener implements PopupButton.OnPopupClickListener {
    private final IdCardActivity activity;

    public IdCardTakePhotoListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupClick() {
        AppLog.info("IdCardActivity", "onTakePhotoClick().");
        // 0：拍照
        activity.pictureSource = 0;
        // The file sits in the app's private files directory and is named from the current
        // milliseconds, as tmp_<millis>.jpg.
        activity.photoPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() +
                File.separator + "tmp_" +
                System.currentTimeMillis() +
                ".jpg";
        activity.requestPermissions(activity.cameraStoragePermissions);
    }

}
