/*
 * Upload reply: BaseResponse code and message plus the upload result.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

/**
 * 银行卡照片上传回复。
 */
public class BankCardFileUploadRsp extends BaseResponse {
    public BankCardFileUpload data;

    public BankCardFileUpload getData() {
        return data;
    }
}
