package com.brinedor.applock;

import android.graphics.Bitmap;

import com.brinedor.applock.model.AppLockCusotmViewInfo;
import com.brinedor.applock.model.AppLockCustomButtonInfo;
import com.brinedor.applock.model.AppLockCustomIndicatorInfo;
import com.brinedor.applock.model.AppLockCustomThemeInfo;
import com.brinedor.applock.model.AppLockNumberButtonInfo;
import com.brinedor.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.instamag.model.TPhotoComposeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's photo passwords: the photos picked for a photo-password style are kept as
 * photo_0.png, photo_1.png, ... in the style's folder on storage, and read back as the keys of
 * the password screen; the key colors the user chose for a style replace the style's own.
 */
public class AppLockCustomPasswordManager {

    private static AppLockCustomPasswordManager instance;

    public static synchronized AppLockCustomPasswordManager instance() {
        if (instance == null) {
            instance = new AppLockCustomPasswordManager();
        }
        return instance;
    }

    private static File photoFile(int styleId, int index) {
        return new File(AppLockThemeFileUtils.getFileFullPath(AppLockCustomThemeInfo.getFolderName(styleId)),
                "photo_" + index + ".png");
    }

    /**
     * Stores the photos for a style in order, replacing the ones stored before. Returns false if
     * one could not be written.
     */
    public boolean saveCustomPhotos(int styleId, List<Bitmap> photos) {
        int old = 0;
        while (photoFile(styleId, old).delete()) {
            old++;
        }
        File dir = photoFile(styleId, 0).getParentFile();
        dir.mkdirs();
        for (int i = 0; i < photos.size(); i++) {
            try {
                OutputStream out = new FileOutputStream(photoFile(styleId, i));
                try {
                    photos.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /** Keeps the digit and key-frame colors the user chose for a style. */
    public void saveNumberStyle(int styleId, int textColor, int strokeColor) {
        SharedPreferencesUitl.setUserDefaultInteger("CustomTextColor" + styleId, textColor);
        SharedPreferencesUitl.setUserDefaultInteger("CustomStrokeColor" + styleId, strokeColor);
    }

    /**
     * The password screen of a photo-password style: its key and dot colors with the stored
     * photos on the keys (photo i on the i-th of keys 1, 2, ... 9, 0, repeating when there are
     * fewer than ten). Null for an unknown style.
     */
    public AppLockCusotmViewInfo getThemeNumViewInfoByStyleId(int styleId) {
        AppLockCustomThemeInfo theme = AppLockThemeManager.instance().getThemeCustomInfoById(styleId);
        if (theme == null) {
            return null;
        }
        List<String> photos = new ArrayList<>();
        for (int i = 0; photoFile(styleId, i).isFile(); i++) {
            photos.add(photoFile(styleId, i).getAbsolutePath());
        }
        AppLockCusotmViewInfo info = new AppLockCusotmViewInfo();
        info.selectBgColor = theme.numberInfo.selectBgColor;
        info.numberInfos = new ArrayList<>();
        for (AppLockNumberButtonInfo style : theme.numberInfo.numberInfos) {
            AppLockCustomButtonInfo button = new AppLockCustomButtonInfo();
            button.numberValue = style.numberValue;
            button.textColor = SharedPreferencesUitl.getUserDefaultInteger("CustomTextColor" + styleId, style.textColor);
            button.bgColor = style.bgColor;
            button.strokeColor = SharedPreferencesUitl.getUserDefaultInteger("CustomStrokeColor" + styleId, style.strokeColor);
            if (!photos.isEmpty()) {
                int key = (Integer.parseInt(style.numberValue) + 9) % 10;
                button.imagePath = photos.get(key % photos.size());
            }
            info.numberInfos.add(button);
        }
        info.indicatorInfos = new ArrayList<>();
        for (AppLockNumberIndicatorInfo style : theme.numberInfo.indicatorInfos) {
            AppLockCustomIndicatorInfo indicator = new AppLockCustomIndicatorInfo();
            indicator.normalColor = style.normalColor;
            indicator.selectColor = style.selectColor;
            info.indicatorInfos.add(indicator);
        }
        return info;
    }

    /** How many photos a style takes; null for an unknown style. */
    public TPhotoComposeInfo getComposeInfoByStyleId(int styleId) {
        AppLockCustomThemeInfo theme = AppLockThemeManager.instance().getThemeCustomInfoById(styleId);
        if (theme == null) {
            return null;
        }
        TPhotoComposeInfo info = new TPhotoComposeInfo();
        info.imageCount = theme.imageCount;
        return info;
    }
}
