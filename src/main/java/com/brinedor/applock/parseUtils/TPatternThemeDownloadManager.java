package com.brinedor.applock.parseUtils;

import com.brinedor.applock.model.AppLockPatternThemeInfo;

/**
 * Downloads pattern themes from the theme server (see ThemeDownloadManager).
 */
public class TPatternThemeDownloadManager extends ThemeDownloadManager<AppLockPatternThemeInfo> {

    public interface TAblumDownloadManagerLisener extends Listener<AppLockPatternThemeInfo> {
    }

    private static TPatternThemeDownloadManager instance;

    public static synchronized TPatternThemeDownloadManager instance() {
        if (instance == null) {
            instance = new TPatternThemeDownloadManager();
        }
        return instance;
    }

    public void downloadAblumZipFileByInfo(AppLockPatternThemeInfo info, TAblumDownloadManagerLisener listener) {
        download(info, AppLockPatternThemeInfo.getFolderName(info.themeId), listener);
    }
}
