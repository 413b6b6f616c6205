/*
 * Holds the version server's reply, whose only content read is the AppVersionInfo under data.
 */
package com.brarenor.shipper.main.bean;

/**
 * 版本服务器的应答
 */
public class ApiResponse {
    private AppVersionInfo data;

    public AppVersionInfo getData() {
        return data;
    }
}
