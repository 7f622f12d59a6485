package com.brinedor.locker.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads and switches the mobile data setting. From Android 8.0 the public TelephonyManager calls
 * are used, before that the hidden ConnectivityManager ones through reflection. Switching needs
 * a permission that ordinary apps do not get on newer releases; a refused or failed call is
 * logged and changes nothing.
 */
public class MobileDataUtils {

    private static final String TAG = "MobileDataUtils";

    /**
     * Whether mobile data is switched on; false when it cannot be read. arg holds the arguments
     * for the hidden getter used before Android 8.0, null for none.
     */
    public static boolean getMobileDataState(Context context, Object[] arg) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm != null && tm.isDataEnabled();
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method getter = ConnectivityManager.class.getMethod("getMobileDataEnabled");
            return (Boolean) getter.invoke(cm, arg);
        } catch (Exception e) {
            Log.w(TAG, "mobile data state not readable", e);
            return false;
        }
    }

    public static void ToggleMobileData(Context context, boolean enabled) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                tm.setDataEnabled(enabled);
            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Method setter = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
                setter.invoke(cm, enabled);
            }
        } catch (Exception e) {
            Log.w(TAG, "mobile data not switched", e);
        }
    }
}
