package app.customer.listener;

import com.selrilia.customer.ui.PersonalPhotoActivity;

import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.util.AppLog;

/**
 * 个人照片从相册选择图片监听
 */
public class PersonalPhotoAlbumListener implements PopupButton.OnPopupClickListener {
    private final PersonalPhotoActivity activity;

    public PersonalPhotoAlbumListener(PersonalPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupClick() {
        AppLog.info("PersonalPhotoActivitys", "onAlbumClick().");
        // 1：相册
        activity.pickSource = 1;
        // pickSource must be set before requestPermissions. 1 marks the album path and 0 marks the camera
        // path.
        activity.requestPermissions(activity.storagePermissions);
    }

}
