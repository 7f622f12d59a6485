package com.brinedor.applock.model;

/**
 * A number-password theme. fromType 1 marks a theme built into the app (its files are in the
 * assets and iconUrl is a full "assets://" address); otherwise iconUrl is a file name in the
 * theme's folder once downloaded, or a web address before that.
 */
public class AppLockNumThemeInfo {

    public int themeId;

    public int fromType;

    public String iconUrl;

    /** Solid background color; 0 means the wallpaper image is shown instead. */
    public int colorbg;

    /** Color laid over the background; 0 means none. */
    public int foreMaskColor;

    public AppLockNumberViewInfo numberInfo;

    /** Name of the theme's folder, in the assets and on storage. */
    public static String getFolderName(int themeId) {
        return "applock_num_" + themeId;
    }
}
