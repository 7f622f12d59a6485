package com.brinedor.locker.Utils;

import android.util.Log;

/**
 * Log wrapper of the locker package.
 */
public class LogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
