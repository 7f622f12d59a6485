package com.brinedor.locker.custom;

import com.brinedor.applock.AppLockCustomPasswordManager;
import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.model.AppLockCustomThemeInfo;
import com.instamag.model.TPhotoComposeInfo;

import java.util.ArrayList;

/**
 * The photo-password styles: the photo themes of AppLockThemeManager, as the style list shows
 * them.
 */
public class PasswordStyleManager {

    private static PasswordStyleManager instance;

    public static synchronized PasswordStyleManager instance() {
        if (instance == null) {
            instance = new PasswordStyleManager();
        }
        return instance;
    }

    public ArrayList<PasswordStyleModel> getStyleModels() {
        ArrayList<PasswordStyleModel> models = new ArrayList<>();
        for (AppLockCustomThemeInfo theme : AppLockThemeManager.instance().getThemeCustomArray()) {
            PasswordStyleModel model = new PasswordStyleModel();
            model.styleId = theme.themeId;
            model.icon = theme.iconUrl;
            models.add(model);
        }
        return models;
    }

    /** How many photos the style takes; null for an unknown style. */
    public TPhotoComposeInfo getComposeInfoByStyleId(int styleId) {
        return AppLockCustomPasswordManager.instance().getComposeInfoByStyleId(styleId);
    }
}
