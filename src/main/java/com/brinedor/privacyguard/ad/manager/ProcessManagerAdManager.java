package com.brinedor.privacyguard.ad.manager;

import android.content.Context;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

/**
 * Native ads of the phone-boost screen. No ad network is reachable in this build, so a request
 * loads nothing, no "ProcessViewAd_*" MessageEventBus is posted, and the screen shows its
 * default ad area.
 */
public class ProcessManagerAdManager {

    private static final ProcessManagerAdManager INSTANCE = new ProcessManagerAdManager();

    private ProcessManagerAdManager() {
    }

    public static ProcessManagerAdManager instance() {
        return INSTANCE;
    }

    /** Asks for the boost screen's ads; none can be served, so nothing is loaded or posted. */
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
