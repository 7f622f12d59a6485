/* Stand-in for the Crashlytics crash-reporting SDK, which no registry serves: accepts calls and logs them, sends nothing. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException (not sent)", throwable);
    }
}
