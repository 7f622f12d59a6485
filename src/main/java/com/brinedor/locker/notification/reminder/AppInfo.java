package com.brinedor.locker.notification.reminder;

/**
 * An installed app as the lock lists show it: name, package, whether it is ticked, and the
 * index letter it sorts under.
 */
public class AppInfo {

    public String indexChar;
    private String appName;
    private String packageName;
    private boolean selectState;
    private long appTraffic;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

    public long getAppTraffic() {
        return appTraffic;
    }

    public void setAppTraffic(long appTraffic) {
        this.appTraffic = appTraffic;
    }
}
