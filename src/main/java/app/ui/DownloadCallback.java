package app.ui;

import java.io.File;

public interface DownloadCallback {

    void onDownloaded(File file);

    void onDownloadProgress(File file, int progress);

    void onFileSaved(String fileName, File saveFolder);

    void onFileReady(File downloadedFile);
}
