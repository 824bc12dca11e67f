/*
 * One bank card: holder, card number, type, bank, opening bank, brdnbr, the place it was opened,
 * and the id of its uploaded photo. It is Serializable, so it can go in a Bundle or Intent, and
 * CustomerRegister can carry it as part of its own serialized form. Fields are public, so JSON
 * parsing can fill them without setters.
 */
package com.selrilia.customer.bean;

import java.io.Serializable;

/**
 * 银行卡。
 */
public class BankCard implements Serializable {
    /**
     * Integer, not int, so it can be null, e.g. for a card not yet saved.
     */
    public Integer id;
    public String accountHolder;
    /**
     * A string, so leading zeros and long numbers are kept as given.
     */
    public String cardNO;
    public String cardType;
    public String bank;
    public String openBank;
    public String brdnbr;
    public String province;
    public String city;
    public String district;
    /**
     * Id of the card's uploaded photo, as BankCardFileUpload returns it.
     */
    public String fileId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getOpenBank() {
        return openBank;
    }

    public void setOpenBank(String openBank) {
        this.openBank = openBank;
    }

    public String getBrdnbr() {
        return brdnbr;
    }

    public void setBrdnbr(String brdnbr) {
        this.brdnbr = brdnbr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
