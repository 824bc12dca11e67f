package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's GeocodeResult (forward geocoding is not asked for).
 */
public class GeocodeResult {
}
