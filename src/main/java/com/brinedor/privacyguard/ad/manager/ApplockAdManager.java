package com.brinedor.privacyguard.ad.manager;

import android.content.Context;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

/**
 * Native ads of the app-lock screen. No ad network is reachable in this build, so a request loads
 * nothing, no "LockViewAd_*" MessageEventBus is posted, and the lock screen keeps its no-ad
 * layout.
 */
public class ApplockAdManager {

    private static final ApplockAdManager INSTANCE = new ApplockAdManager();

    protected ApplockAdManager() {
    }

    public static ApplockAdManager instance() {
        return INSTANCE;
    }

    /** Asks for the lock screen's ads; none can be served, so nothing is loaded or posted. */
    public void requestAd(Context context) {
    }

    /** The loaded Facebook ad: always null, none is ever loaded. */
    public NativeAd getNativeAd() {
        return null;
    }

    /** The loaded DU ad: always null, none is ever loaded. */
    public DuNativeAd getDuNativeAd() {
        return null;
    }
}
