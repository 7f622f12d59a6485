package com.brinedor.locker.notification.reminder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Groups apps under the index character of their names: '#' for a digit, the pinyin initial of a
 * Chinese character, the upper-case letter, or '?' for anything else.
 */
public class AppListData {

    /** One list per index character, each in the order the apps were given. */
    public static HashMap<Character, ArrayList<AppInfo>> groupforFirstLetter(ArrayList<AppInfo> apps) {
        HashMap<Character, ArrayList<AppInfo>> groups = new HashMap<>();
        for (AppInfo app : apps) {
            String name = app.getAppName() == null ? "" : app.getAppName().trim();
            char first = name.length() > 0 ? name.charAt(0) : ' ';
            char key;
            switch (PinyinUtils.getCharType(first)) {
                case NUM:
                    key = '#';
                    break;
                case CHINESE:
                    key = PinyinUtils.HanZi2PinyinFirst(first);
                    break;
                case ALPHABET:
                    key = Character.toUpperCase(first);
                    break;
                default:
                    key = '?';
            }
            ArrayList<AppInfo> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(app);
        }
        return groups;
    }
}
