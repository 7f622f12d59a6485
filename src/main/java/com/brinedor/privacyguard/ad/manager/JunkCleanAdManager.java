package com.brinedor.privacyguard.ad.manager;

/**
 * Native ads of the junk-clean result. No ad network is reachable in this build, so, like the
 * lock screen's, it loads nothing, no "JunkViewAd_*" MessageEventBus is posted, and the result
 * shows the home wall.
 */
public class JunkCleanAdManager extends ApplockAdManager {

    private static final JunkCleanAdManager INSTANCE = new JunkCleanAdManager();

    public static JunkCleanAdManager instance() {
        return INSTANCE;
    }
}
