package com.brinedor.privacyguard.activity.appuninstall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brinedor.privacyguard.model.AppInfo;
import com.brinedor.privacyguard.process.ProcessWhiteDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the apps the user installed (system apps left out) from the package manager.
 */
public class AppInfoProvider {

    /**
     * Every user-installed app with its icon, name and size (the size of its APK file).
     */
    public static List<AppInfo> getAllAppInfos(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            long size = info.sourceDir == null ? 0 : new File(info.sourceDir).length();
            appInfos.add(new AppInfo(info.packageName, info.loadLabel(pm).toString(),
                    info.loadIcon(pm), size));
        }
        return appInfos;
    }

    /**
     * The same apps, each marked added when it is on the boost whitelist.
     */
    public static List<AppInfo> getAllProcessWhite(Context context) {
        List<String> white = new ProcessWhiteDao(context).findAll();
        List<AppInfo> appInfos = getAllAppInfos(context);
        for (AppInfo info : appInfos) {
            info.setAdded(white.contains(info.getPackName()));
        }
        return appInfos;
    }
}
