package com.brinedor.privacyguard.ad.manager;

/**
 * The ad configuration from the ad server. No ad server is reachable in this build, so a request
 * fetches nothing and the ads stay off.
 */
public class ConfigAdManager {

    private static final ConfigAdManager INSTANCE = new ConfigAdManager();

    private ConfigAdManager() {
    }

    public static ConfigAdManager instance() {
        return INSTANCE;
    }

    /** Asks for the ad configuration; there is none to fetch. */
    public void requestConfigInfo() {
    }
}
