package com.brinedor.battery.core;

import android.content.Context;

import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

/**
 * The battery screens' settings, kept in the app's settings file. A setting never stored counts
 * as enabled, so the charging screen is on until the user switches it off.
 */
public class BatteryPreferencesUtil {

    public static boolean isSettingEnable(Context context, String key) {
        return SharedPreferencesUitl.getBoolean(context, key, true);
    }

    public static void setSettingEnable(Context context, String key, boolean enable) {
        SharedPreferencesUitl.saveBoolean(context, key, enable);
    }

    public static long getUserDefaultLong(String key, long defValue, Context context) {
        return SharedPreferencesUitl.getUserDefaultLong(key, defValue);
    }

    public static void setUserDefaultLong(String key, long value, Context context) {
        SharedPreferencesUitl.setUserDefaultLong(key, value);
    }
}
