package com.brinedor.privacyguard.model;

import android.graphics.drawable.Drawable;

/**
 * An APK file found on storage by the junk scan. A damaged one could not be read, so it has no
 * name or icon.
 */
public class ApkInfo {
    public String apkPath;
    public String appName;
    public Drawable icon;
    public long size;
    public boolean isDamaged;
    public boolean isSelected;
}
