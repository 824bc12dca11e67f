/*
 * All data sent to register: name, property, ID card and its dates, home address, ids of the
 * uploaded ID card, personal photo and business licence files, the bank cards and the yard's
 * location. It is Serializable, so it can go through a Bundle between screens. Java serialization
 * walks every field, so BankCard and CustomerLocation must stay Serializable too, or writing it
 * throws NotSerializableException.
 */
package com.selrilia.customer.bean;

import java.io.Serializable;

/**
 * 注册资料（身份证、照片、营业执照、银行卡、地址）。
 */
public class CustomerRegister implements Serializable {
    public String name;
    public String property;
    public String idCardNO;
    public String idCardValidFromDate;
    public String idCardValidToDate;
    public String homeAddress;
    public String faceIdCardFileId;
    public String reverseIdCardFileId;
    public String personalImgFileId;
    public String businessLicenseFileId;
    /**
     * An array of cards, so several cards can be sent in one registration.
     */
    public BankCard[] cards;
    /**
     * The yard's location, nested as one object.
     */
    public CustomerLocation location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setIdCardNO(String idCardNO) {
        this.idCardNO = idCardNO;
    }

    public void setIdCardValidFromDate(String idCardValidFromDate) {
        this.idCardValidFromDate = idCardValidFromDate;
    }

    public void setIdCardValidToDate(String idCardValidToDate) {
        this.idCardValidToDate = idCardValidToDate;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setFaceIdCardFileId(String faceIdCardFileId) {
        this.faceIdCardFileId = faceIdCardFileId;
    }

    public void setReverseIdCardFileId(String reverseIdCardFileId) {
        this.reverseIdCardFileId = reverseIdCardFileId;
    }

    public void setPersonalImgFileId(String personalImgFileId) {
        this.personalImgFileId = personalImgFileId;
    }

    public void setBusinessLicenseFileId(String businessLicenseFileId) {
        this.businessLicenseFileId = businessLicenseFileId;
    }

    public BankCard[] getCards() {
        return cards;
    }

    public void setCards(BankCard[] cards) {
        this.cards = cards;
    }

    public void setLocation(CustomerLocation location) {
        this.location = location;
    }
}
