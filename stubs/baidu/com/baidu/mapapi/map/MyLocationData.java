package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationData: where the my-location dot is drawn (the
 * stand-in map draws no dot, so the position is not kept).
 */
public class MyLocationData {

    public static class Builder {

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
