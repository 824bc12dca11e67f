/*
 * Holds the fileId of one uploaded file, read through getFileId.
 */
package com.selrilia.customer.bean;

/**
 * 文件上传结果。
 */
public class FileUpload {
    public String fileId;

    public String getFileId() {
        return fileId;
    }
}
