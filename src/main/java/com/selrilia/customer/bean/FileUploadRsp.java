/*
 * Response carrying an array of upload results; getData returns the array itself, not a copy.
 */
package com.selrilia.customer.bean;

import com.selrilia.baselib.bean.BaseResponse;

/**
 * 文件上传回复。
 */
public class FileUploadRsp extends BaseResponse {
    public FileUpload[] data;

    public FileUpload[] getData() {
        return data;
    }
}
