package app.module.preview.glide.progress;

import app.module.preview.ui.DownloadProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Download progress listeners by picture address.
 */
public class ProgressManager {
    public static final Map<String, DownloadProgressListener> listeners = new HashMap<>();

    public static void addListener(String url, DownloadProgressListener listener) {
        listeners.put(url, listener);
    }
}
