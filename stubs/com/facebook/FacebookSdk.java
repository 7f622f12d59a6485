/* Stand-in for the Facebook SDK initializer, which no registry serves: accepts calls and logs them, sends nothing. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize, nothing started");
    }
}
