package com.brinedor.privacyguard.traffic;

import com.brinedor.locker.notification.reminder.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest per-app traffic list in memory. TrafficService stores a fresh list on every
 * poll and the traffic ranking screen reads it; both sides work on their own copies, since they
 * run on different threads.
 */
public class AppTrafficManager {

    private static final AppTrafficManager INSTANCE = new AppTrafficManager();

    private List<AppInfo> appInfos = new ArrayList<>();

    public static AppTrafficManager instance() {
        return INSTANCE;
    }

    public synchronized void setAppInfos(List<AppInfo> infos) {
        appInfos = infos == null ? new ArrayList<AppInfo>() : new ArrayList<>(infos);
    }

    /**
     * Returns a copy of the last list stored, empty before the first poll.
     */
    public synchronized List<AppInfo> getAppInfos() {
        return new ArrayList<>(appInfos);
    }
}
