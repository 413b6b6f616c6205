/*
 * Reports whether a SIM is present. A missing telephony service gives false, as do the ABSENT and
 * UNKNOWN states, and every other state counts as present.
 */
package com.brarenor.shipper.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡
 */
public class SimUtil {

    /**
     * @return SIM卡状态既不是没有也不是未知
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        int simState = telephonyManager.getSimState();
        return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
