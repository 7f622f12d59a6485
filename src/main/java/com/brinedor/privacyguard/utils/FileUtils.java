package com.brinedor.privacyguard.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * File sizes as text ("12.34MB") and the deletion and measuring of files and folders.
 */
public class FileUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** The size in the largest unit it reaches, two decimals and the unit: 0 gives "0.00B". */
    public static String formatFileSize(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + UNITS[unit];
    }

    /** The number of formatFileSize without its unit: 5662310 bytes (5.40MB) give 5.4. */
    public static float formatFileLength(long size) {
        return Float.parseFloat(formatFileSize(size).replaceAll("[A-Z]", ""));
    }

    /** Deletes one file; a folder is left alone. */
    public static boolean deleteFile(File file) {
        return file.isFile() && file.delete();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFileAndDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileAndDir(child);
            }
        }
        file.delete();
    }

    /** The bytes of a file, or of all files under a folder. */
    public static long getDirSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getDirSize(child);
        }
        return size;
    }
}
