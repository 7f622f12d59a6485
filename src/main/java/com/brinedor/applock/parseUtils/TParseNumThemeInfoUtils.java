package com.brinedor.applock.parseUtils;

import com.brinedor.applock.model.AppLockNumThemeInfo;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cm.security.booster.applock.R;

/**
 * The theme server's list of number themes. The server's address is a setting: the
 * SharedPreferences value THEME_SERVER, else R.string.theme_server. The list is
 * {"themes": [{"themeId": 101, "iconUrl": "http://..."}, ...]}; a theme's package is
 * &lt;server&gt;/&lt;folder name&gt;.zip.
 */
public class TParseNumThemeInfoUtils {

    public static final String THEME_SERVER = "ThemeServer";

    static String themeServer() {
        return SharedPreferencesUitl.getUserDefaultString(THEME_SERVER,
                PrivacyguardApplication.getContext().getString(R.string.theme_server));
    }

    public static String getThemeList() {
        return themeServer() + "/applock/numthemes";
    }

    /** The listed themes, each with its themeId and web icon, leaving out those in known. */
    static ArrayList<JSONObject> newThemes(ArrayList<Integer> known, JSONObject list) {
        ArrayList<JSONObject> result = new ArrayList<>();
        JSONArray themes = list == null ? null : list.optJSONArray("themes");
        for (int i = 0; themes != null && i < themes.length(); i++) {
            JSONObject item = themes.optJSONObject(i);
            if (item != null && item.has("themeId") && !known.contains(item.optInt("themeId"))) {
                known.add(item.optInt("themeId"));
                result.add(item);
            }
        }
        return result;
    }

    /** The online number themes of the list that are not in shown yet (not downloaded). */
    public static ArrayList<AppLockNumThemeInfo> parseNumsThemeInfolist(ArrayList<AppLockNumThemeInfo> shown,
                                                                        JSONObject list) {
        ArrayList<Integer> known = new ArrayList<>();
        for (AppLockNumThemeInfo info : shown) {
            known.add(info.themeId);
        }
        ArrayList<AppLockNumThemeInfo> result = new ArrayList<>();
        for (JSONObject item : newThemes(known, list)) {
            AppLockNumThemeInfo info = new AppLockNumThemeInfo();
            info.themeId = item.optInt("themeId");
            info.iconUrl = item.optString("iconUrl");
            result.add(info);
        }
        return result;
    }
}
