/*
 * Result of the step before sending an SMS code: isDat and codeId.
 */
package com.selrilia.customer.bean;

/**
 * 发送短信验证码前一步的结果。
 */
public class BeforeGetMsgV2 {
    public int isDat;
    public String codeId;

    public BeforeGetMsgV2(int isDat, String codeId) {
        this.isDat = isDat;
        this.codeId = codeId;
    }

    public int getIsDat() {
        return isDat;
    }

    public String getCodeId() {
        return codeId;
    }
}
