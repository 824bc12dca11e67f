package com.aliyun.aliyunface.api;

import android.content.Context;

/**
 * Stand-in for Aliyun face verification's ZIMFacadeBuilder.
 */
public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
