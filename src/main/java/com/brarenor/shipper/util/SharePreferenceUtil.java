/*
 * Stores strings in one private preferences file named shipper. putString writes asynchronously
 * through apply, and getString returns the empty string for a missing key, so an absent key and a
 * stored empty string look the same.
 */
package com.brarenor.shipper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据存储
 */
public class SharePreferenceUtil {
    private static final String FILE_NAME = "shipper";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * @return 保存的值，没有时为""
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }
}
