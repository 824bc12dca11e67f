package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's CoordType (coordinate systems).
 */
public enum CoordType {
    /**
     * Only GCJ02 exists here; the SDK's enum also has BD09LL.
     */
    GCJ02
}
