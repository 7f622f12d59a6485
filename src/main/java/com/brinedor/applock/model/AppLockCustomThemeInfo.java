package com.brinedor.applock.model;

/**
 * A photo-password style: the user picks imageCount photos which become the number keys.
 * numberInfo holds the colors the keys and dots are drawn with; the other fields mean the same
 * as in AppLockNumThemeInfo.
 */
public class AppLockCustomThemeInfo {

    public int themeId;

    public int fromType;

    public String iconUrl;

    public int colorbg;

    public int foreMaskColor;

    public int imageCount;

    public AppLockNumberViewInfo numberInfo;

    /** Name of the style's folder; on storage it also holds the user's photos. */
    public static String getFolderName(int themeId) {
        return "applock_custom_" + themeId;
    }
}
