package com.brinedor.privacyguard.traffic;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.brinedor.locker.notification.reminder.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the traffic of each installed app that may use the network: the bytes its uid has
 * received and sent since boot, as android.net.TrafficStats reports them. Apps sharing a uid are
 * listed once, and apps without traffic are left out.
 */
public class TrafficPackageInfo {

    private final Context context;

    public TrafficPackageInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public List<AppInfo> getProcessUsedData() {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> infos = new ArrayList<>();
        Set<Integer> uids = new HashSet<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (pm.checkPermission(Manifest.permission.INTERNET, app.packageName)
                    != PackageManager.PERMISSION_GRANTED || !uids.add(app.uid)) {
                continue;
            }
            long traffic = bytes(TrafficStats.getUidRxBytes(app.uid))
                    + bytes(TrafficStats.getUidTxBytes(app.uid));
            if (traffic <= 0) {
                continue;
            }
            String name = app.loadLabel(pm).toString();
            AppInfo info = new AppInfo();
            info.setAppName(name);
            info.setPackageName(app.packageName);
            info.indexChar = indexChar(name);
            info.setAppTraffic(traffic);
            infos.add(info);
        }
        return infos;
    }

    /**
     * TrafficStats answers UNSUPPORTED (-1) where it cannot count; that counts as nothing.
     */
    private static long bytes(long value) {
        return value < 0 ? 0 : value;
    }

    /**
     * The upper-case first letter of the name, or "#" when the name does not start with a letter.
     */
    private static String indexChar(String name) {
        if (name.length() > 0 && Character.isLetter(name.charAt(0))) {
            return name.substring(0, 1).toUpperCase(Locale.getDefault());
        }
        return "#";
    }
}
