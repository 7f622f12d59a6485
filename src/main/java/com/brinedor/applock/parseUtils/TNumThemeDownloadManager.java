package com.brinedor.applock.parseUtils;

import com.brinedor.applock.model.AppLockNumThemeInfo;

/**
 * Downloads number themes from the theme server (see ThemeDownloadManager).
 */
public class TNumThemeDownloadManager extends ThemeDownloadManager<AppLockNumThemeInfo> {

    public interface TAblumDownloadManagerLisener extends Listener<AppLockNumThemeInfo> {
    }

    private static TNumThemeDownloadManager instance;

    public static synchronized TNumThemeDownloadManager instance() {
        if (instance == null) {
            instance = new TNumThemeDownloadManager();
        }
        return instance;
    }

    public void downloadAblumZipFileByInfo(AppLockNumThemeInfo info, TAblumDownloadManagerLisener listener) {
        download(info, AppLockNumThemeInfo.getFolderName(info.themeId), listener);
    }
}
