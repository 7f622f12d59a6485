package com.brinedor.locker.Utils;

import android.util.Log;

import java.util.Map;

/**
 * The app's analytics events. The Fabric SDK is a stand-in here, so events are only logged.
 */
public class FabricManage {

    private static final String TAG = "FabricManage";

    public static void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    public static void logEventWithMap(String eventName, Map<String, String> params) {
        Log.i(TAG, eventName + " " + params);
    }
}
