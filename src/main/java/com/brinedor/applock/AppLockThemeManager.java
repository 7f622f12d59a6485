package com.brinedor.applock;

import android.graphics.Color;

import com.brinedor.applock.model.AppLockCustomThemeInfo;
import com.brinedor.applock.model.AppLockNumThemeInfo;
import com.brinedor.applock.model.AppLockNumberButtonInfo;
import com.brinedor.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.applock.model.AppLockNumberViewInfo;
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.privacyguard.PrivacyguardApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * The app-lock themes on the device: the built-in ones from the assets and the downloaded ones
 * (see AppLockThemeFileUtils), read from each folder's config.json when first asked for. The
 * folder name gives a theme's type and id. Theme 1000 of each type is the look of the first-run
 * password screen and is left out of the lists.
 * <p>
 * config.json holds colors as "#AARRGGBB": colorbg, foreMaskColor, tipTextColor; for number and
 * photo themes textColor, buttonColor, strokeColor, indicatorColor and the array selectBgColor;
 * for pattern themes normalColor, selectColor, lineColor; for photo themes imageCount. iconUrl
 * is the icon's file name in the folder.
 */
public class AppLockThemeManager {

    private static final int INIT_THEME_ID = 1000;

    private static AppLockThemeManager instance;

    private final HashMap<Integer, AppLockNumThemeInfo> numThemes = new HashMap<>();
    private final HashMap<Integer, AppLockPatternThemeInfo> patternThemes = new HashMap<>();
    private final HashMap<Integer, AppLockCustomThemeInfo> customThemes = new HashMap<>();

    /** Local number themes. */
    private final ArrayList<AppLockNumThemeInfo> localNumArray = new ArrayList<>();
    /** Local and online number themes, as the theme list shows them. */
    private final ArrayList<AppLockNumThemeInfo> allNumArray = new ArrayList<>();
    /** Local and online pattern themes, as the theme list shows them. */
    private final ArrayList<AppLockPatternThemeInfo> allPatternArray = new ArrayList<>();
    private final ArrayList<AppLockCustomThemeInfo> customArray = new ArrayList<>();

    public static synchronized AppLockThemeManager instance() {
        if (instance == null) {
            instance = new AppLockThemeManager();
        }
        return instance;
    }

    private AppLockThemeManager() {
        String[] assetFolders;
        try {
            assetFolders = PrivacyguardApplication.getContext().getAssets().list(AppLockThemeFileUtils.ASSET_ROOT);
        } catch (IOException e) {
            assetFolders = null;
        }
        loadThemes(assetFolders, true);
        loadThemes(new File(AppLockThemeFileUtils.getFileFullPath("")).list(), false);
        Collections.sort(localNumArray, (a, b) -> a.themeId - b.themeId);
        Collections.sort(allPatternArray, (a, b) -> a.themeId - b.themeId);
        Collections.sort(customArray, (a, b) -> a.themeId - b.themeId);
        allNumArray.addAll(localNumArray);
    }

    private void loadThemes(String[] folders, boolean fromAssets) {
        if (folders == null) {
            return;
        }
        // Some asset listings give nested paths ("folder/config.json"): keep each folder once.
        TreeSet<String> names = new TreeSet<>();
        for (String name : folders) {
            names.add(name.split("/")[0]);
        }
        for (String folder : names) {
            int id;
            try {
                id = Integer.parseInt(folder.substring(folder.lastIndexOf('_') + 1));
            } catch (NumberFormatException e) {
                continue;
            }
            if (folder.equals(AppLockNumThemeInfo.getFolderName(id))) {
                addNumTheme(readNumTheme(id, fromAssets));
            } else if (folder.equals(AppLockPatternThemeInfo.getFolderName(id))) {
                addPatternTheme(readPatternTheme(id, fromAssets));
            } else if (folder.equals(AppLockCustomThemeInfo.getFolderName(id))) {
                AppLockCustomThemeInfo info = readCustomTheme(id, fromAssets);
                if (info != null) {
                    customThemes.put(id, info);
                    customArray.add(info);
                }
            }
        }
    }

    private void addNumTheme(AppLockNumThemeInfo info) {
        if (info == null) {
            return;
        }
        numThemes.put(info.themeId, info);
        for (int i = localNumArray.size() - 1; i >= 0; i--) {
            if (localNumArray.get(i).themeId == info.themeId) {
                localNumArray.remove(i);
            }
        }
        if (info.themeId != INIT_THEME_ID) {
            localNumArray.add(info);
            Collections.sort(localNumArray, (a, b) -> a.themeId - b.themeId);
        }
    }

    private void addPatternTheme(AppLockPatternThemeInfo info) {
        if (info == null) {
            return;
        }
        patternThemes.put(info.themeId, info);
        for (int i = allPatternArray.size() - 1; i >= 0; i--) {
            if (allPatternArray.get(i).themeId == info.themeId) {
                allPatternArray.set(i, info);
                return;
            }
        }
        if (info.themeId != INIT_THEME_ID) {
            allPatternArray.add(info);
        }
    }

    private static String iconUrl(JSONObject config, String folder, boolean fromAssets) {
        String icon = config.optString("iconUrl");
        return fromAssets ? "assets://" + AppLockThemeFileUtils.ASSET_ROOT + "/" + folder + "/" + icon : icon;
    }

    private static int color(Object value) {
        try {
            if (value instanceof String) {
                return Color.parseColor((String) value);
            }
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
        } catch (IllegalArgumentException e) {
            // an unreadable color counts as none
        }
        return 0;
    }

    /** The keys, dots, pressed colors and tip color described by a config. */
    private static AppLockNumberViewInfo readNumberViewInfo(JSONObject config) {
        AppLockNumberViewInfo info = new AppLockNumberViewInfo();
        info.tipTextColor = color(config.opt("tipTextColor"));
        JSONArray select = config.optJSONArray("selectBgColor");
        info.selectBgColor = new int[select == null ? 0 : select.length()];
        for (int i = 0; i < info.selectBgColor.length; i++) {
            info.selectBgColor[i] = color(select.opt(i));
        }
        info.numberInfos = new ArrayList<>();
        for (int digit = 0; digit <= 9; digit++) {
            AppLockNumberButtonInfo button = new AppLockNumberButtonInfo();
            button.numberValue = String.valueOf(digit);
            button.textColor = color(config.opt("textColor"));
            button.bgColor = color(config.opt("buttonColor"));
            button.strokeColor = color(config.opt("strokeColor"));
            info.numberInfos.add(button);
        }
        info.indicatorInfos = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            AppLockNumberIndicatorInfo indicator = new AppLockNumberIndicatorInfo();
            indicator.normalColor = color(config.opt("indicatorColor"));
            indicator.selectColor = color(config.opt("textColor"));
            info.indicatorInfos.add(indicator);
        }
        return info;
    }

    private static AppLockNumThemeInfo readNumTheme(int id, boolean fromAssets) {
        String folder = AppLockNumThemeInfo.getFolderName(id);
        JSONObject config = AppLockThemeFileUtils.readThemeConfig(folder, fromAssets);
        if (config == null) {
            return null;
        }
        AppLockNumThemeInfo info = new AppLockNumThemeInfo();
        info.themeId = id;
        info.fromType = fromAssets ? 1 : 0;
        info.iconUrl = iconUrl(config, folder, fromAssets);
        info.colorbg = color(config.opt("colorbg"));
        info.foreMaskColor = color(config.opt("foreMaskColor"));
        info.numberInfo = readNumberViewInfo(config);
        return info;
    }

    private static AppLockPatternThemeInfo readPatternTheme(int id, boolean fromAssets) {
        String folder = AppLockPatternThemeInfo.getFolderName(id);
        JSONObject config = AppLockThemeFileUtils.readThemeConfig(folder, fromAssets);
        if (config == null) {
            return null;
        }
        AppLockPatternThemeInfo info = new AppLockPatternThemeInfo();
        info.themeId = id;
        info.fromType = fromAssets ? 1 : 0;
        info.iconUrl = iconUrl(config, folder, fromAssets);
        info.colorbg = color(config.opt("colorbg"));
        info.foreMaskColor = color(config.opt("foreMaskColor"));
        info.numberInfo = new AppLockNumberViewInfo();
        info.numberInfo.tipTextColor = color(config.opt("tipTextColor"));
        info.normalColor = color(config.opt("normalColor"));
        info.selectColor = color(config.opt("selectColor"));
        info.lineColor = color(config.opt("lineColor"));
        return info;
    }

    private static AppLockCustomThemeInfo readCustomTheme(int id, boolean fromAssets) {
        String folder = AppLockCustomThemeInfo.getFolderName(id);
        JSONObject config = AppLockThemeFileUtils.readThemeConfig(folder, fromAssets);
        if (config == null) {
            return null;
        }
        AppLockCustomThemeInfo info = new AppLockCustomThemeInfo();
        info.themeId = id;
        info.fromType = fromAssets ? 1 : 0;
        info.iconUrl = iconUrl(config, folder, fromAssets);
        info.colorbg = color(config.opt("colorbg"));
        info.foreMaskColor = color(config.opt("foreMaskColor"));
        info.imageCount = config.optInt("imageCount", 10);
        info.numberInfo = readNumberViewInfo(config);
        return info;
    }

    /** The local number themes, in id order. */
    public ArrayList<AppLockNumThemeInfo> getAllodelArray() {
        return localNumArray;
    }

    /** The number themes the theme list shows; the list keeps it in step. */
    public ArrayList<AppLockNumThemeInfo> getAllthemeNumArray() {
        return allNumArray;
    }

    /** The pattern themes the theme list shows: the local ones until it adds online ones. */
    public ArrayList<AppLockPatternThemeInfo> getAllThemePatternArray() {
        return allPatternArray;
    }

    public ArrayList<AppLockCustomThemeInfo> getThemeCustomArray() {
        return customArray;
    }

    /** The local number theme with this id, or null. */
    public AppLockNumThemeInfo getThemeNumInfoById(int themeId) {
        return numThemes.get(themeId);
    }

    public AppLockPatternThemeInfo getThemePatternInfoById(int themeId) {
        return patternThemes.get(themeId);
    }

    public AppLockCustomThemeInfo getThemeCustomInfoById(int themeId) {
        return customThemes.get(themeId);
    }

    /** The number theme with this id from the shown list (online ones included), else the local one. */
    public AppLockNumThemeInfo getThemeAllNumInfoById(int themeId) {
        for (AppLockNumThemeInfo info : allNumArray) {
            if (info.themeId == themeId) {
                return info;
            }
        }
        return numThemes.get(themeId);
    }

    public AppLockPatternThemeInfo getThemeAllPatternInfoById(int themeId) {
        for (AppLockPatternThemeInfo info : allPatternArray) {
            if (info.themeId == themeId) {
                return info;
            }
        }
        return patternThemes.get(themeId);
    }

    /** Whether the number theme is on the device (built in or downloaded). */
    public boolean isExistThemeNumInfoById(int themeId) {
        return numThemes.containsKey(themeId);
    }

    public boolean isExistThemePatternInfoById(int themeId) {
        return patternThemes.containsKey(themeId);
    }

    public boolean isExistThemeCustomeInfoById(int themeId) {
        return customThemes.containsKey(themeId);
    }

    /** The number theme of the first-run password screen. */
    public AppLockNumThemeInfo getNumThemeInfoForInit() {
        return numThemes.get(INIT_THEME_ID);
    }

    /** Reads a number theme just unpacked into its folder and adds it to the local themes. */
    public void didThemeNumInfoDownloadFinished(AppLockNumThemeInfo info) {
        addNumTheme(readNumTheme(info.themeId, false));
    }

    public void didThemePatternInfoDownloadFinished(AppLockPatternThemeInfo info) {
        addPatternTheme(readPatternTheme(info.themeId, false));
    }
}
