package com.brinedor.privacyguard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.privacyguard.PrivacyguardApplication;

/**
 * The app's settings, kept in one preferences file. The getUserDefault and setUserDefault
 * methods use the application context.
 */
public class SharedPreferencesUitl {

    public static final String PREFS_NAME = "privacyguard_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(PrivacyguardApplication.getContext());
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getUserDefaultBool(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setUserDefaultBool(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getUserDefaultInteger(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setUserDefaultInteger(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getUserDefaultLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setUserDefaultLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getUserDefaultString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setUserDefaultString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
