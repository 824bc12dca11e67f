/*
 * New version's data, Serializable so it can be put into a Bundle or Intent.
 */
package com.selrilia.baselib.bean;

import java.io.Serializable;

/**
 * 新版本信息（随 Bundle 传给界面）。
 */
public class VersionData implements Serializable {
    public int forceUpdate;
    public String appPath;
    public String appFileName;
    public String version;
    /**
     * versionNum is a number, so versions can be compared by value; version is a string.
     */
    public int versionNum;
    public String content;

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getAppPath() {
        return appPath;
    }

    public String getAppFileName() {
        return appFileName;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public String getContent() {
        return content;
    }
}
