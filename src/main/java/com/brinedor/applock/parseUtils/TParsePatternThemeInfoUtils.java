package com.brinedor.applock.parseUtils;

import com.brinedor.applock.model.AppLockPatternThemeInfo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The theme server's list of pattern themes, in the form TParseNumThemeInfoUtils describes.
 */
public class TParsePatternThemeInfoUtils {

    public static String getThemeList() {
        return TParseNumThemeInfoUtils.themeServer() + "/applock/patternthemes";
    }

    /** The online pattern themes of the list that are not in shown yet (not downloaded). */
    public static ArrayList<AppLockPatternThemeInfo> parsePatternThemeInfolist(ArrayList<AppLockPatternThemeInfo> shown,
                                                                               JSONObject list) {
        ArrayList<Integer> known = new ArrayList<>();
        for (AppLockPatternThemeInfo info : shown) {
            known.add(info.themeId);
        }
        ArrayList<AppLockPatternThemeInfo> result = new ArrayList<>();
        for (JSONObject item : TParseNumThemeInfoUtils.newThemes(known, list)) {
            AppLockPatternThemeInfo info = new AppLockPatternThemeInfo();
            info.themeId = item.optInt("themeId");
            info.iconUrl = item.optString("iconUrl");
            result.add(info);
        }
        return result;
    }
}
