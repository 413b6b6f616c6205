/*
 * Read-only version record. versionName is used for display and for the download file name, appURL
 * is the package to fetch, and appStatus 1 makes the update dialog uncloseable.
 */
package com.brarenor.shipper.main.bean;

/**
 * 版本信息
 */
public class AppVersionInfo {
    private int versionCode;
    private String versionName;
    private String appURL;
    /**
     * 1：强制更新
     */
    private int appStatus;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppURL() {
        return appURL;
    }

    public int getAppStatus() {
        return appStatus;
    }
}
