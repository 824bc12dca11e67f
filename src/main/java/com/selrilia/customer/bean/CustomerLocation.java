/*
 * A yard's address: province, city, district, street address, and its coordinates kept as strings.
 */
package com.selrilia.customer.bean;

import java.io.Serializable;

/**
 * 堆场地址。
 */
public class CustomerLocation implements Serializable {
    public String province;
    public String city;
    public String district;
    public String address;
    /**
     * Strings, so the coordinates keep exactly the digits they were given.
     */
    public String longitude;
    public String latitude;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
