package com.brinedor.privacyguard.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.model.SoftInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps on the phone: every installed package, the apps the user can open, and which of those
 * are new since the app scan last recorded them (the record is kept in the preferences under
 * Constants.FLAG_NEW_APP_SERIALIZABLE, package names joined by commas).
 */
public class ApkUtils {

    /** Every package installed on the phone. */
    public static List<PackageInfo> getAllInstalledApk(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /** The apps the launcher shows, this app left out: the apps the app lock can guard. */
    public static List<SoftInfo> findAllApks(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> seen = new HashSet<>();
        seen.add(context.getPackageName());
        List<SoftInfo> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (seen.add(info.activityInfo.packageName)) {
                SoftInfo app = new SoftInfo();
                app.packageName = info.activityInfo.packageName;
                app.appName = String.valueOf(info.loadLabel(pm));
                apps.add(app);
            }
        }
        return apps;
    }

    /** The apps of the list that the last updateQuaryRecord did not hold. */
    public static ArrayList<SoftInfo> contrastRecord(List<SoftInfo> apps, Context context) {
        Set<String> recorded = new HashSet<>(Arrays.asList(TextUtils.split(
                SharedPreferencesUitl.getUserDefaultString(Constants.FLAG_NEW_APP_SERIALIZABLE, ""), ",")));
        ArrayList<SoftInfo> newApps = new ArrayList<>();
        for (SoftInfo app : apps) {
            if (!recorded.contains(app.packageName)) {
                newApps.add(app);
            }
        }
        return newApps;
    }

    /** Records the list's apps as seen, in place of the last record. */
    public static void updateQuaryRecord(List<SoftInfo> apps) {
        List<String> names = new ArrayList<>();
        for (SoftInfo app : apps) {
            names.add(app.packageName);
        }
        SharedPreferencesUitl.setUserDefaultString(Constants.FLAG_NEW_APP_SERIALIZABLE, TextUtils.join(",", names));
    }
}
