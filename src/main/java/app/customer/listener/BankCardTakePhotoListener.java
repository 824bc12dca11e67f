/*
 * Prepares the camera path for adding a bank card. It sets pickMode to 0, stores a new photoPath,
 * then requests camera and storage permissions, so both values are already set before any
 * permission result is handled.
 */
package app.customer.listener;

import com.selrilia.customer.ui.BankCardActivity;

import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.util.AppLog;

import java.io.File;

/**
 * 银行卡添加拍摄照片监听
 */
public class BankCardTakePhotoListener implements PopupButton.OnPopupClickListener {
    private final BankCardActivity activity;

    public BankCardTakePhotoListener(BankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupClick() {
        AppLog.info("BankCardActivity", "onTakePhotoClick().");
        // 0：拍照
        activity.pickMode = 0;
        // The file sits in the app's private files directory and is named from the current
        // milliseconds, as tmp_<millis>.jpg.
        activity.photoPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() +
                File.separator + "tmp_" +
                System.currentTimeMillis() +
                ".jpg";
        activity.requestPermissions(activity.cameraStoragePermissions);
    }
}
