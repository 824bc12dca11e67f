package app.customer.listener;

import com.selrilia.customer.ui.IdCardActivity;

import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.util.AppLog;

/**
 * 从相册选择照片监听
 */
public class IdCardAlbumListener implements PopupButton.OnPopupClickListener {
    private final IdCardActivity activity;

    public IdCardAlbumListener(IdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupClick() {
        AppLog.info("IdCardActivity", "onAlbumClick().");
        // 1：相册
        activity.pictureSource = 1;
        // pictureSource must be set before requestPermissions. 1 marks the album path and 0 the camera
        // path.
        activity.requestPermissions(activity.storagePermissions);
    }

}
