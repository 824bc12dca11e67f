/*
 * Holds the unionId of the WeChat binding, read by getUnionId.
 */
package com.selrilia.customer.bean;

/**
 * 微信绑定信息。
 */
public class WeChat {
    public String unionId;

    public String getUnionId() {
        return unionId;
    }
}
