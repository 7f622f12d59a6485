package com.brinedor.privacyguard.ad.manager;

/**
 * Native ads of the phone-boost screen. No ad network is reachable in this build, so, like the
 * lock screen's, a request loads nothing, no "ProcessViewAd_*" MessageEventBus is posted, and the
 * screen shows its default ad area.
 */
public class ProcessManagerAdManager extends ApplockAdManager {

    private static final ProcessManagerAdManager INSTANCE = new ProcessManagerAdManager();

    public static ProcessManagerAdManager instance() {
        return INSTANCE;
    }
}
