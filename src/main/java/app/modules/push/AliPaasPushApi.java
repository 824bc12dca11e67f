/*
 * Starts the Umeng push SDK for a phone and registers this device for push, logging the device
 * token or the failure code and text.
 */
package app.modules.push;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import app.util.AppLog;

/**
 * 推送初始化: starts the Umeng SDK (app key and message secret from the manifest meta-data) and
 * registers the device for push.
 */
public class AliPaasPushApi {
    private static final String TAG = "AliPaasPushApi";

    public static void init(Context context) {
        // The key and channel arguments are null here, so the SDK takes them from its own setup.
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Registration finishes later, in one of the two callbacks, not before init returns.
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                AppLog.info(TAG, "push register success: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                AppLog.error(TAG, "push register failed: " + code + ", " + desc);
            }
        });
    }
}
