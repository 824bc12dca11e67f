/*
 * Prepares the camera path on the personal photo screen. It sets pickSource to 0 and a new
 * sourceFilePath, then requests camera and storage permissions.
 */
package app.customer.listener;

import com.selrilia.customer.ui.PersonalPhotoActivity;

import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.util.AppLog;

import java.io.File;

/**
 * 个人照片拍摄照片监听
 */
public class PersonalPhotoTakePhotoListener implements PopupButton.OnPopupClickListener {
    private final PersonalPhotoActivity activity;

    public PersonalPhotoTakePhotoListener(PersonalPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupClick() {
        AppLog.info("PersonalPhotoActivitys", "onTakePhotoClick().");
        // 0：拍照
        activity.pickSource = 0;
        // The file sits in the app's private files directory and is named tmp_<current
        // millis>.jpg, so every tap gets a new name unless two taps fall in the same millisecond.
        activity.sourceFilePath = activity.getApplicationContext().getFilesDir().getAbsolutePath() +
                File.separator + "tmp_" +
                System.currentTimeMillis() +
                ".jpg";
        // Both pickSource and sourceFilePath are set before the picker starts.
        activity.requestPermissions(activity.cameraStoragePermissions);
    }
}
