/*
 * Drives in-app updates through shared state: downloadProgress is -1 when idle, 0 to 100 while
 * downloading, and 100 once apkPath holds the saved package, while checking marks a version
 * request in flight. checkVersion reinstalls a finished download, reports progress on a running
 * one, or asks the server through CheckVersionCallback. downloadVersion fetches the package, sends
 * progress as event 101006, then calls installApk, which starts the installer or resets all state
 * if the file is gone.
 */
package app.ui.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.common.FileUtils;
import app.config.AppUrls;
import app.core.api.ApiProvider;
import app.net.client.HttpClientManager;
import app.net.download.DownloadApi;
import app.net.download.DownloadInterceptor;
import app.net.download.FileDownloadObserver;
import app.shared.text.log.LogUtil;
import app.ui.BaseAuthPresenter;

import com.selrilia.baselib.bean.VersionData;

import java.io.File;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

public class UpdatePresenter extends BaseAuthPresenter implements UpdateView {

    /**
     * -1 means no download; any value of 0 or more blocks both a new server check and a second
     * download.
     */
    public float downloadProgress = -1.0f;
    public boolean checking = false;
    public boolean forceUpdate = false;
    public String apkPath = null;

    public UpdatePresenter() {
        super();
    }

    @Override
    public void checkVersion(boolean autoCheck) {
        if (this.checking) {
            return;
        }

        // A finished download is never fetched again: a forced or manual check re-announces it
        // with 101005 and opens the installer, while an automatic unforced check stays silent.
        if (this.downloadProgress == 100.0f && !TextUtils.isEmpty(this.apkPath)) {

            if (this.forceUpdate || !autoCheck) {
                Bundle bundle = new Bundle();
                bundle.putInt("progress", (int) this.downloadProgress);
                bundle.putBoolean("forceUpdate", this.forceUpdate);
                dispatch(101005, bundle);
                installApk();
            }
            return;
        }

        if (this.downloadProgress < 0.0f) {

            // Normalises any negative value to -1 and clears what an earlier download left behind
            // before asking the server.
            this.downloadProgress = -1.0f;

            this.checking = true;

            this.apkPath = null;

            this.forceUpdate = false;

            ApiProvider.getCustomerApi()
                    .getAppVersion(FileUtils.getToken(this.context))
                    .compose(FileUtils.schedulers())
                    .subscribe(new CheckVersionCallback(this, autoCheck));
        } else {
            // A download is still running, so only its progress is reported and no request is
            // made.
            if (this.forceUpdate || !autoCheck) {
                Bundle bundle = new Bundle();
                bundle.putInt("progress", (int) this.downloadProgress);
                bundle.putBoolean("forceUpdate", this.forceUpdate);
                dispatch(101005, bundle);
            }
        }
    }

    public final void installApk() {
        String path = this.apkPath.startsWith("file://") ? this.apkPath.substring(7) : this.apkPath;
        File file = new File(path);
        // A missing file resets all download state, so the next checkVersion asks the server
        // again.
        if (!file.exists()) {
            this.apkPath = null;
            this.downloadProgress = -1.0f;
            this.forceUpdate = false;
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(
                        FileProvider.getUriForFile(this.context, "com.selrilia.qhzy.fileProvider", file),
                        "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            this.context.startActivity(intent);
        }
    }

    /**
     * 下载新版本安装包
     */
    @Override
    public void downloadVersion(VersionData versionData) {
        // Progress of 0 or more means a download is running or done, so a repeated call is
        // ignored.
        if (this.downloadProgress >= 0.0f) {
            return;
        }
        // Set before the request starts, so a second call that arrives before the first progress
        // event is already turned away.
        this.downloadProgress = 0.0f;

        this.forceUpdate = versionData.getForceUpdate() == 1;

        // The server's app path is appended to the same host as the API calls.
        String url = LogUtil.builder(AppUrls.host("https://erp.example"))
                .append(versionData.getAppPath())
                .toString();

        HttpClientManager manager = HttpClientManager.getInstance();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new DownloadInterceptor());
        manager.client = builder.build();

        // 在 io 线程读写文件；进度经 dispatch(101006) 发给界面，写完后 installApk
        manager.createService("defaultDownloadUrlKey", "https://api.github.com/", DownloadApi.class)
                .download(url)
                .subscribeOn(Schedulers.io())
                .subscribe(new FileDownloadObserver(versionData.getAppFileName()) {
                    @Override
                    public File getDir() {
                        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    }

                    @Override
                    public void onProgress(int percent) {
                        downloadProgress = percent;
                        dispatch(101006, percent);
                    }

                    @Override
                    public void onDownloaded(File file) {
                        apkPath = file.getAbsolutePath();
                        downloadProgress = 100.0f;
                        installApk();
                    }

                    @Override
                    public void onFailed(String error) {
                        // Back to -1 on failure, so a later checkVersion asks the server again
                        // instead of reporting stale progress.
                        downloadProgress = -1.0f;
                    }
                });

    }
}
