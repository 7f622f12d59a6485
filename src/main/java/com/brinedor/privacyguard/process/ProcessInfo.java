package com.brinedor.privacyguard.process;

import android.graphics.drawable.Drawable;

/**
 * A running app on the boost list: package, name, icon, private memory in bytes, whether it is
 * ticked for killing and whether the user (not the system) installed it.
 */
public class ProcessInfo {

    private String packName;
    private String appName;
    private Drawable appIcon;
    private long memSize;
    private boolean checked;
    private boolean userProcess;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setUserProcess(boolean userProcess) {
        this.userProcess = userProcess;
    }
}
