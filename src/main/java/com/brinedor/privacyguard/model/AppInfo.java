package com.brinedor.privacyguard.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the uninstall list and the boost whitelist show it: icon, name, package,
 * size in bytes, and whether it is on the boost whitelist.
 */
public class AppInfo {

    private final String packName;
    private final String appName;
    private final Drawable appIcon;
    private final long appSize;
    private boolean added;

    public AppInfo(String packName, String appName, Drawable appIcon, long appSize) {
        this.packName = packName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.appSize = appSize;
    }

    public String getPackName() {
        return packName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public long getAppSize() {
        return appSize;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
