package com.brinedor.locker.theme.views.model;

/**
 * A locker theme as the theme lists show it: its id, the client version it needs, its icon and
 * where it comes from (fromType 1: online).
 */
public class ThemeInfo {

    public int themeId;
    public String version;
    public String iconUrl;
    public int fromType;

    public static String getFolderName(int themeId) {
        return "theme_" + themeId;
    }
}
