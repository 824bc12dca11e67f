package com.aliyun.aliyunface.api;

/**
 * Stand-in for Aliyun face verification's ZIMCallback.
 */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
