package com.brinedor.applock;

import android.content.Context;

import com.brinedor.applock.model.AppLockCustomThemeInfo;
import com.brinedor.applock.model.AppLockNumThemeInfo;
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app-lock theme files live. Each theme has a folder named by its info class's
 * getFolderName: built-in themes under assets/applock_themes/, downloaded ones under
 * applock_themes/ in the app's files directory (which also keeps the photos of a photo
 * password). A folder holds config.json, the icon and, optionally, wallpaper.jpg. The wallpaper
 * of the theme in use is copied to lock_wallpaper.jpg in the same place.
 */
public class AppLockThemeFileUtils {

    static final String ASSET_ROOT = "applock_themes";

    private static final String CONFIG_FILE = "config.json";

    private static final String WALLPAPER_FILE = "wallpaper.jpg";

    private static Context context() {
        return PrivacyguardApplication.getContext();
    }

    private static File rootDir() {
        File dir = new File(context().getFilesDir(), ASSET_ROOT);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Absolute path of a theme folder on storage; an empty name gives the folder of all themes. */
    public static String getFileFullPath(String folderName) {
        return new File(rootDir(), folderName).getAbsolutePath();
    }

    private static File lockWallpaperFile() {
        return new File(rootDir(), "lock_wallpaper.jpg");
    }

    /** The bytes of a file in a theme folder, or null when there is no such file. */
    private static byte[] readThemeFile(String folderName, String fileName, boolean fromAssets) {
        try {
            InputStream in;
            if (fromAssets) {
                in = context().getAssets().open(ASSET_ROOT + "/" + folderName + "/" + fileName);
            } else {
                File file = new File(getFileFullPath(folderName), fileName);
                if (!file.isFile()) {
                    return null;
                }
                in = new FileInputStream(file);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** A theme folder's config.json, or null when it is missing or not valid JSON. */
    static JSONObject readThemeConfig(String folderName, boolean fromAssets) {
        byte[] bytes = readThemeFile(folderName, CONFIG_FILE, fromAssets);
        if (bytes == null) {
            return null;
        }
        try {
            return new JSONObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The wallpaper image of the theme with this id, whatever its type, or null when it has none.
     */
    public static byte[] readThemeWallpaper(int themeId, boolean fromAssets) {
        String[] folders = {
                AppLockNumThemeInfo.getFolderName(themeId),
                AppLockPatternThemeInfo.getFolderName(themeId),
                AppLockCustomThemeInfo.getFolderName(themeId)};
        for (String folder : folders) {
            byte[] bytes = readThemeFile(folder, WALLPAPER_FILE, fromAssets);
            if (bytes != null) {
                return bytes;
            }
        }
        return null;
    }

    /** The copied wallpaper of the theme in use, or null. */
    public static byte[] readLockWallpaper() {
        File file = lockWallpaperFile();
        return file.isFile() ? readThemeFile("", file.getName(), false) : null;
    }

    /**
     * Copies the wallpaper of the theme in use (AppLockCurrentPasswordID) to lock_wallpaper.jpg,
     * where the lock screen reads it; removes that file when the theme has no wallpaper.
     */
    public static void copyWallpaperImage() {
        int themeId = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, -1);
        byte[] bytes = readThemeWallpaper(themeId, false);
        if (bytes == null) {
            bytes = readThemeWallpaper(themeId, true);
        }
        File target = lockWallpaperFile();
        if (bytes == null) {
            target.delete();
            return;
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            target.delete();
        }
    }
}
