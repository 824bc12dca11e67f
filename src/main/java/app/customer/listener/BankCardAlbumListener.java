package app.customer.listener;

import com.selrilia.customer.ui.BankCardActivity;

import app.core.base.widget.dialog.popup.photo.PopupButton;
import app.util.AppLog;

/**
 * 银行卡添加从相册选择照片监听
 */
public class BankCardAlbumListener implements PopupButton.OnPopupClickListener {
    private final BankCardActivity activity;

    public BankCardAlbumListener(BankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupClick() {
        AppLog.info("BankCardActivity", "onAlbumClick().");
        // 1：相册
        activity.pickMode = 1;
        // pickMode must be set before requestPermissions. 1 marks the album path and 0 the camera path.
        activity.requestPermissions(activity.storagePermissions);
    }

}
