package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix made by the stand-in LocationClient.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeGpsLocation;
    double latitude;
    double longitude;
    String coorType;
    String province;
    String city;
    String district;

    /**
     * Always 61 here; the real SDK also reports network, offline and error types.
     */
    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCoorType() {
        return coorType;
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
