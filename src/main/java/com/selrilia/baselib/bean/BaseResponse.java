/*
 * Common fields of every server reply, which the reply types below extend.
 */
package com.selrilia.baselib.bean;

/**
 * 服务器回复：code 为 "0" 表示成功，msg 为提示文字。
 */
public class BaseResponse {
    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
