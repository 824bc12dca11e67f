/*
 * Service with no binding interface: onBind returns null, so clients can only start it.
 */
package com.selrilia.baselib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 安装包下载服务；DownloadApkTask 经它取系统 DownloadManager。
 */
public class DownloadApkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // null means bindService can't connect to it.
        return null;
    }
}
