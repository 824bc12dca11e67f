package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's UMConfigure: the SDK start-up (the real one reports to Umeng's cloud).
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static boolean isInit;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        // All the arguments are ignored and only this flag is set, whereas the real init starts
        // the SDK with them.
        isInit = true;
    }
}
