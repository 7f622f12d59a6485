package com.brinedor.applock.model;

/**
 * A pattern-password theme. fromType, iconUrl, colorbg and foreMaskColor mean the same as in
 * AppLockNumThemeInfo; numberInfo carries the tip text color. The three pattern colors paint
 * the cells, the picked cells and the line between them.
 */
public class AppLockPatternThemeInfo {

    public int themeId;

    public int fromType;

    public String iconUrl;

    public int colorbg;

    public int foreMaskColor;

    public AppLockNumberViewInfo numberInfo;

    public int normalColor;

    public int selectColor;

    public int lineColor;

    public static String getFolderName(int themeId) {
        return "applock_pattern_" + themeId;
    }
}
