package com.brinedor.locker.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinedor.privacyguard.PrivacyguardApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the locker keeps its files: a "locker" folder in the app's files directory holds the
 * intruder photos, one sub-folder per downloaded theme, and a cache folder for pictures being
 * made into a theme.
 */
public class ThemeFileUtils {

    /** The cache folder for pictures being made into a theme. */
    public static class FileCache {
        public String getFileCacheAbsoutePath() {
            return new File(getRootPath(), "cache").getAbsolutePath();
        }
    }

    /** The locker's folder, created when missing. */
    public static String getRootPath() {
        File dir = new File(PrivacyguardApplication.getContext().getFilesDir(), "locker");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The folder of a theme. */
    public static String getFileFullPath(String folderName) {
        return new File(getRootPath(), folderName).getAbsolutePath();
    }

    public static FileCache getFileCache() {
        return new FileCache();
    }

    /** Writes data to filePath, replacing it; false when that fails. */
    public static boolean writeDatatoFile(byte[] data, String filePath) {
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The picture in filePath, or null when there is none. */
    public static Bitmap getBitmapByFilePath(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    public static void deleteBitmapByFilePath(String filePath) {
        if (filePath != null) {
            new File(filePath).delete();
        }
    }
}
