/*
 * Reports whether mobile data is on by calling getMobileDataEnabled on ConnectivityManager through
 * reflection, and returns false on any failure.
 */
package com.brarenor.shipper.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * 移动数据
 */
public class GPRSUtil {
    private static final String TAG = "GPRSUtil";

    /**
     * 移动数据是否开启
     *
     * @param args 反射调用getMobileDataEnabled的参数，没有时传null
     */
    public static boolean getMobileDataState(Context context, Object[] args) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?>[] argsClass = null;
            // Parameter types come from each argument's runtime class, so a null element throws
            // and the result falls back to false. A null args array looks up and invokes the
            // no-argument method.
            if (args != null) {
                argsClass = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    argsClass[i] = args[i].getClass();
                }
            }
            Method method = connectivityManager.getClass().getMethod("getMobileDataEnabled", argsClass);
            return (Boolean) method.invoke(connectivityManager, args);
        } catch (Exception e) {
            LogUtil.e(TAG, "getMobileDataState: " + e);
            return false;
        }
    }
}
