package com.brinedor.locker.theme;

import com.brinedor.locker.theme.views.model.ThemeInfo;

import java.io.File;

/**
 * The locker themes on the device. A downloaded theme has its folder (ThemeInfo.getFolderName)
 * under ThemeFileUtils's root: a magazine theme holds config.json, a wallpaper theme
 * wallpaper.jpg.
 */
public class ThemeManager {

    private static ThemeManager instance;

    public static synchronized ThemeManager instance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private static boolean hasFile(int themeId, String name) {
        return new File(ThemeFileUtils.getFileFullPath(ThemeInfo.getFolderName(themeId)), name).isFile();
    }

    public boolean isExistMagThemeById(int themeId) {
        return hasFile(themeId, "config.json");
    }

    public boolean isExistWallpaperThemeById(int themeId) {
        return hasFile(themeId, "wallpaper.jpg");
    }
}
