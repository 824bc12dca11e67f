package com.amap.api.services.core;

/**
 * Stand-in for AMap search's AMapException (result codes).
 */
public class AMapException {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
}
