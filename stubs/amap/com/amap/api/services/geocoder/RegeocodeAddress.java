package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's RegeocodeAddress.
 */
public class RegeocodeAddress {
    /**
     * Only province, city and district, unlike AMap's fuller address.
     */
    private final String province, city, district;

    RegeocodeAddress(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
