/*
 * Holds an uploaded ID card photo's fileId plus name, num, address, startDate and endDate, all as
 * strings; the dates are not parsed here, and each getter returns its field as stored.
 */
package com.selrilia.customer.bean;

/**
 * 身份证照片上传结果（识别出的字段可为空）。
 */
public class IdCardFileUpload {
    public String fileId;
    public String name;
    public String num;
    public String address;
    public String startDate;
    public String endDate;

    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getAddress() {
        return address;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
