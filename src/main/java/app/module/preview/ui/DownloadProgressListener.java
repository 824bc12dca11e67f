package app.module.preview.ui;

import com.selrilia.previewlib.view.ImagePreviewActivity;

/**
 * A picture download's progress listener, kept by ProgressManager (no download reports progress).
 */
public class DownloadProgressListener {

    public DownloadProgressListener(ImagePreviewActivity activity) {
    }
}
