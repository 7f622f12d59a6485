/* Stand-in for the Fabric SDK loader, which no registry serves: accepts calls and logs them, sends nothing. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        Log.d(TAG, "with: " + kits.length + " kit(s), nothing started");
    }
}
