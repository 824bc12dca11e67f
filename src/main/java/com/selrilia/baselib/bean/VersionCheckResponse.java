/*
 * Version check reply: its code and the new version's data.
 */
package com.selrilia.baselib.bean;

/**
 * 版本检查回复。
 */
public class VersionCheckResponse {
    public String code;
    public VersionData data;

    public String getCode() {
        return code;
    }

    public VersionData getData() {
        return data;
    }
}
