package com.brinedor.privacyguard.ad.manager;

import android.content.Context;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

/**
 * Native ads of the charging screen. No ad network is reachable in this build, so a request
 * loads nothing, no "ChargeViewAd_*" MessageEventBus is posted, and the ad slot stays empty.
 */
public class ChargeAdManager {

    private static final ChargeAdManager INSTANCE = new ChargeAdManager();

    private ChargeAdManager() {
    }

    public static ChargeAdManager instance() {
        return INSTANCE;
    }

    /** Asks for the charging screen's ads; none can be served, so nothing is loaded or posted. */
    public void requestChargeAd(Context context) {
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
