/*
 * Looks up this app's own PackageInfo with no extra flags. A NameNotFoundException yields null, so
 * callers must null-check before reading version fields.
 */
package com.brarenor.shipper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AndroidUtil {

    /**
     * @return 本应用的包信息，取不到时为null
     */
    public static PackageInfo getLocalVersionInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
