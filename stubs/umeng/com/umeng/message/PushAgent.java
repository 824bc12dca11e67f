package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;

import java.util.UUID;

/**
 * Stand-in for Umeng's PushAgent (the real one registers with Umeng's push cloud through native
 * code). register gives this install a device token, kept in its prefs; onAppStart (start
 * statistics for Umeng's cloud) has nothing to do here.
 */
public class PushAgent {
    private static PushAgent instance;

    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!UMConfigure.isInit) {
                callback.onFailure("-1", "UMConfigure.init not called");
                return;
            }
            String token = getRegistrationId();
            if (token.isEmpty()) {
                // The token is a random UUID made on the device, with its dashes removed, whereas
                // the real SDK's token comes from Umeng's push service.
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_token", token).apply();
            }
            callback.onSuccess(token);
        });
    }

    public void onAppStart() {
    }

    /** The device token, or "" before registration. */
    public String getRegistrationId() {
        return prefs.getString("device_token", "");
    }
}
