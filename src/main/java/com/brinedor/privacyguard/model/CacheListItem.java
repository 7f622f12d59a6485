package com.brinedor.privacyguard.model;

/**
 * One app's cache as the system counts it, found by the junk scan.
 */
public class CacheListItem {
    public String packageName;
    public long cacheSize;
}
