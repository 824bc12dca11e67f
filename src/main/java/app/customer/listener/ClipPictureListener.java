/*
 * Scales and places the source bitmap so that it covers the clip frame, using a single matrix that
 * is applied to the image view.
 */
package app.customer.listener;

import android.graphics.Bitmap;

import com.selrilia.customer.ui.ClipPictureActivity;

import app.share.popup.ClipView;

/**
 * 图片裁剪监听
 */
public class ClipPictureListener implements ClipView.OnClipListener {
    private final ClipPictureActivity activity;

    public ClipPictureListener(ClipPictureActivity activity) {
        this.activity = activity;
    }

    /**
     * Fits the picture over the clip frame (the frame is covered, the picture centred on it).
     */
    @Override
    public void onClipFrameReady() {
        ClipView clipView = activity.clipView;
        Bitmap bitmap = activity.sourceBitmap;
        // The larger ratio makes the picture cover both sides of the frame. For example, a 300x200
        // frame over a 600x800 bitmap gives max(0.5, 0.25) = 0.5, so the bitmap is drawn at
        // 300x400.
        float scale = Math.max((float) clipView.getClipWidth() / bitmap.getWidth(), (float) clipView.getClipHeight() / bitmap.getHeight());
        activity.imageMatrix.setScale(scale, scale);
        // Centres the scaled bitmap on the frame, with the frame margins taken relative to the
        // view's left and top. In the example above, y shifts by (200 - 400) / 2 = -100.
        activity.imageMatrix.postTranslate(clipView.getClipLeftMargin() - activity.ivSrcPic.getLeft() + (clipView.getClipWidth() - bitmap.getWidth() * scale) / 2,
                clipView.getClipTopMargin() - activity.ivSrcPic.getTop() + (clipView.getClipHeight() - bitmap.getHeight() * scale) / 2);
        activity.ivSrcPic.setImageMatrix(activity.imageMatrix);
        activity.ivSrcPic.setImageBitmap(bitmap);
    }
}
