/* Stand-in for the WeChat SDK log helper, which no registry serves: hands each call on to android.util.Log. */
package com.tencent.mm.sdk.platformtools;

public class Log {
    private Log() {
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
