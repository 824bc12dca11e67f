package com.aliyun.aliyunface.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Aliyun face verification's ZIMFacade. The real SDK scans the face against
 * Aliyun's cloud; here the device's meta info is built from the device, and verify answers the
 * callback with 1000 (passed) for a certifyId it was given once the SDK is installed, else with
 * 1001 (system error).
 */
public class ZIMFacade {
    private static boolean installed;

    public static void install(Context context) {
        installed = true;
    }

    /** The device's meta info (JSON) that the server needs to start a verification. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("appName", context.getPackageName());
            try {
                meta.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                meta.put("appVersion", "");
            }
            meta.put("deviceType", "android");
            meta.put("deviceModel", Build.MODEL);
            meta.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return meta.toString();
    }

    /**
     * The useMsgBox flag is ignored and no camera scan happens, so only 1000 or 1001 ever comes
     * back, never the failed-match or user-cancel codes the real SDK can report.
     */
    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        if (installed && !TextUtils.isEmpty(certifyId)) {
            response.code = 1000;
            response.reason = "passed";
            response.msg = "认证通过";
        } else {
            response.code = 1001;
            response.reason = installed ? "no certifyId" : "not installed";
            response.msg = installed ? "certifyId为空" : "SDK未初始化";
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }
}
