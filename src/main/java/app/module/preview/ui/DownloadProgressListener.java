/*
 * Turns the bytes read for one picture into a percent for the preview page.
 */
package app.module.preview.ui;

import android.os.Bundle;

import com.selrilia.previewlib.view.ImagePreviewActivity;

import app.module.preview.glide.progress.ProgressManager;

/**
 * A picture download's progress listener, kept by ProgressManager under the picture's address:
 * each count of bytes read goes to the preview page as message 2 (bundle "url", int "progress" in
 * percent), and the listener drops itself when the download ends.
 */
public class DownloadProgressListener {
    private final ImagePreviewActivity activity;

    public DownloadProgressListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    public void onProgress(String url, long read, long length, boolean done) {
        if (done) {
            // Removed at the end, so a later download of the same address does not report into a
            // finished listener.
            ProgressManager.listeners.remove(url);
        }
        // Skipped when the length is unknown (-1) or zero, to avoid dividing by zero; e.g. read
        // 512 of 2048 gives 25.
        if (length > 0) {
            Bundle data = new Bundle();
            data.putString("url", url);
            // The multiply happens on longs before the division, so the percent keeps its whole
            // part: 1 of 3 gives 33, not 0.
            data.putInt("progress", (int) (read * 100 / length));
            activity.handler.sendMessage(activity.handler.obtainMessage(2, data));
        }
    }
}
