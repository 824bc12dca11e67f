/*
 * Response whose data holds a single IdCardFileUpload, not an array like FileUploadRsp.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

/**
 * 身份证照片上传回复。
 */
public class IdCardFileUploadRsp extends BaseResponse {
    public IdCardFileUpload data;

    public IdCardFileUpload getData() {
        return data;
    }
}
