package app.customer.listener;

import com.selrilia.customer.ui.ClipPictureActivity;

import app.share.popup.ClipView;

/**
 * 图片裁剪监听
 */
public class ClipPictureListener implements ClipView.OnClipListener {
    private final ClipPictureActivity activity;

    /**
     * Holds the clipping screen so clip callbacks can reach it.
     */
    public ClipPictureListener(ClipPictureActivity activity) {
        this.activity = activity;
    }
}
