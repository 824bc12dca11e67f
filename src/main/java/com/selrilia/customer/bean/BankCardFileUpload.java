/*
 * Result of uploading a bank card photo: the file id, and the card number, bank, province and city
 * read from it.
 */
package com.selrilia.customer.bean;

/**
 * 银行卡照片上传结果（识别出的字段可为空）。
 */
public class BankCardFileUpload {
    public String fileId;
    public String bankNum;
    public String bankName;
    public String bankProvince;
    public String bankCity;

    public String getFileId() {
        return fileId;
    }

    public String getBankNum() {
        return bankNum;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public String getBankCity() {
        return bankCity;
    }
}
