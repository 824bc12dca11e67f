/*
 * Plain login data rather than a BaseResponse: supplier, phone number, a string-to-string map of
 * page addresses and the WeChat binding; getH5 hands out the map itself, not a copy.
 */
package com.selrilia.customer.bean;

import java.util.Map;

/**
 * 登录回复数据：供应商、手机号、各 H5 页面地址与微信绑定。
 */
public class LoginRsp {
    public Long supplierId;
    public String supplierName;
    public String phoneNumber;
    public Map<String, String> h5;
    public WeChat weChat;

    public Long getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Map<String, String> getH5() {
        return h5;
    }

    public WeChat getWeChat() {
        return weChat;
    }
}
