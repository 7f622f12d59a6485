package com.brinedor.privacyguard.ad.manager;

import android.content.Context;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

/**
 * Native ads of the junk-clean result. No ad network is reachable in this build, so a request
 * loads nothing, no "JunkViewAd_*" MessageEventBus is posted, and the result shows the home wall.
 */
public class JunkCleanAdManager {

    private static final JunkCleanAdManager INSTANCE = new JunkCleanAdManager();

    private JunkCleanAdManager() {
    }

    public static JunkCleanAdManager instance() {
        return INSTANCE;
    }

    /** Asks for the result's ads; none can be served, so nothing is loaded or posted. */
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
