package app.module.preview.ui;

import android.os.Bundle;
import android.os.Message;

import com.selrilia.previewlib.view.ImagePreviewActivity;

/**
 * Tells the preview page (message 2) how far a picture's download has come.
 */
public class DownloadProgressListener {
    private final ImagePreviewActivity activity;

    public DownloadProgressListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    public void onProgress(String url, int progress) {
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putInt("progress", progress);
        Message message = activity.handler.obtainMessage(2, data);
        activity.handler.sendMessage(message);
    }
}
