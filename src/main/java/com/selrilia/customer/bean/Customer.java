/*
 * A customer's profile: id, name, phone number, verification status and reason for rejection, ID
 * card number and its validity dates, and the ids of the uploaded ID card and personal photos. It
 * is Serializable, so it can be put in a Bundle or Intent. All fields are public, so parsing fills
 * them directly.
 */
package com.selrilia.customer.bean;

import java.io.Serializable;

/**
 * 供应商个人信息。
 */
public class Customer implements Serializable {
    /**
     * Long, not long, so it can be null.
     */
    public Long id;
    public String name;
    public String phoneNumber;
    /**
     * An int, so it is 0, not null, when the reply leaves it out.
     */
    public int verifyStatus;
    public String rejectedReason;
    public String idCardNO;
    public String idCardValidFromDate;
    public String idCardValidToDate;
    /**
     * Id of an uploaded file, not the picture itself.
     */
    public String faceIdCardFileId;
    public String reverseIdCardFileId;
    public String personalImgFileId;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public String getRejectedReason() {
        return rejectedReason;
    }

    public String getIdCardNO() {
        return idCardNO;
    }

    public String getIdCardValidFromDate() {
        return idCardValidFromDate;
    }

    public String getIdCardValidToDate() {
        return idCardValidToDate;
    }

    public String getFaceIdCardFileId() {
        return faceIdCardFileId;
    }

    public String getReverseIdCardFileId() {
        return reverseIdCardFileId;
    }

    public String getPersonalImgFileId() {
        return personalImgFileId;
    }
}
