/*
 * A branch bank entry with name, province and city, each with a setter, plus brdnbr, which has
 * only a getter; being Serializable, a chosen entry can travel in an Intent extra.
 */
package com.selrilia.customer.bean;

import java.io.Serializable;

/**
 * 开户支行。
 */
public class OpenBank implements Serializable {
    public String bankName;
    public String provinceName;
    public String cityName;
    public String brdnbr;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * No setter exists for brdnbr; only the public field can change it.
     */
    public String getBrdnbr() {
        return brdnbr;
    }
}
