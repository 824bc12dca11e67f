/*
 * Writes a download's body to the file fileName in the folder from getDir(), 8 KB at a time. After
 * each chunk it works out the percent done. onProgress is called only when that percent changes.
 * An IOException while reading or writing ends in onFailed, and a failed request also ends there.
 * Once the whole body is written, the file goes to onDownloaded. All the work runs inside onNext,
 * on whatever thread the Observable delivers on.
 */
package app.net.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 把下载内容写入 getDir() 下的 fileName，边写边报百分比，写完交出文件。
 */
public abstract class FileDownloadObserver implements Observer<ResponseBody> {
    public final String fileName;

    public FileDownloadObserver(String fileName) {
        this.fileName = fileName;
    }

    public abstract File getDir();

    public abstract void onProgress(int percent);

    public abstract void onDownloaded(File file);

    public abstract void onFailed(String error);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody body) {
        // An existing file of the same name is overwritten.
        File file = new File(getDir(), fileName);
        long total = body.contentLength();
        long done = 0;
        // Starts at -1, so the first chunk always reports, even when it rounds to 0.
        int last = -1;
        byte[] buffer = new byte[8192];
        // try-with-resources closes both streams on success and on error.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // When the length is unknown (≤ 0), the percent stays 0; e.g. total 20000 after
                // one 8192-byte chunk gives 40.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Reports only on change, so a large file makes about 101 calls, not one per
                // chunk.
                if (percent != last) {
                    last = percent;
                    onProgress(percent);
                }
            }
        } catch (IOException e) {
            onFailed(e.getMessage());
            // Returns so onDownloaded is not called after a failure; the partly written file is
            // left in place.
            return;
        }
        onDownloaded(file);
    }

    @Override
    public void onError(Throwable e) {
        onFailed(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
