/*
 * Background task that hands a single APK download to the system DownloadManager, using the
 * service only as the context for looking up that manager. run builds a request with a visible
 * notification, the given title and a fixed description, blocks roaming, sets the public Downloads
 * directory under fileName as the target, and enqueues the request.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.selrilia.baselib.service.DownloadApkService;

import app.queue.BackgroundTask;
import app.util.AppLog;

/**
 * app的下载任务
 *
 */
public class DownloadApkTask extends BackgroundTask {
    //待下载的链接
    public final String url;
    //保存文件名
    public final String fileName;
    //标题
    public final String title;
    //下载服务
    public final DownloadApkService service;

    public DownloadApkTask(DownloadApkService service, String url, String title, String fileName) {
        this.service = service;
        this.url = url;
        this.title = title;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        //通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(title);
        request.setDescription("apk正在下载");
        //漫游时不允许下载
        request.setAllowedOverRoaming(false);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // enqueue returns an id at once; the id is only logged, so this task does not follow the
        // download to its end.
        long downloadId = ((DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        AppLog.debug("DownloadApkService", "downloadId: " + downloadId);

    }
}
