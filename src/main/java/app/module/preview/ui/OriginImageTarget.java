/*
 * Glide target for a downloaded original picture: when the file is ready it sends message 1 with
 * the address to the preview page's handler.
 */
package app.module.preview.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selrilia.previewlib.view.ImagePreviewActivity;

import java.io.File;

/**
 * Receives the downloaded original of the page shown when it started and tells the preview
 * page (message 1).
 */
public class OriginImageTarget extends CustomTarget<File> {
    private final ImagePreviewActivity activity;
    private final String url;

    public OriginImageTarget(ImagePreviewActivity activity) {
        this.activity = activity;
        // The address is taken at construction, so paging on while the download runs does not
        // change which picture the message names.
        this.url = activity.currentUrl;
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        Bundle data = new Bundle();
        data.putString("url", url);
        // Only the address goes in the message; the file itself is not passed on.
        activity.handler.sendMessage(activity.handler.obtainMessage(1, data));
    }

    /**
     * Nothing is held from the file, so there is nothing to release here.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
