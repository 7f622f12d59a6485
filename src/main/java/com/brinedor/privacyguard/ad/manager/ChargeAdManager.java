package com.brinedor.privacyguard.ad.manager;

import android.content.Context;

/**
 * Native ads of the charging screen. No ad network is reachable in this build, so, like the lock
 * screen's, it loads nothing, no "ChargeViewAd_*" MessageEventBus is posted, and the ad slot stays
 * empty.
 */
public class ChargeAdManager extends ApplockAdManager {

    private static final ChargeAdManager INSTANCE = new ChargeAdManager();

    public static ChargeAdManager instance() {
        return INSTANCE;
    }

    /** Asks for the charging screen's ads; none can be served, so nothing is loaded or posted. */
    public void requestChargeAd(Context context) {
        requestAd(context);
    }
}
