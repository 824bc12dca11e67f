package com.aliyun.aliyunface.api;

/**
 * Stand-in for Aliyun face verification's ZIMResponse.
 */
public class ZIMResponse {
    public int code;
    public String reason;
    public String msg;
}
