package com.umeng.message;

/**
 * Stand-in for Umeng push's IUmengRegisterCallback.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
