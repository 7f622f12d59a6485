package com.brinedor.privacyguard.antivirus.model;

import android.content.Context;

import com.avl.engine.AVLCheckUpdate;

import cm.security.booster.applock.R;

/**
 * What an update check found, per part (engine, virus definitions), as text for the update screen.
 */
public class CheckInfoUnit {

    public final VersionInfo engineVersionInfo = new VersionInfo();
    public final VersionInfo virusVersionInfo = new VersionInfo();
    private final Context context;

    public CheckInfoUnit(Context context) {
        this.context = context;
    }

    /** The engine stand-in offers only definition updates, so the engine never has one. */
    public void analyInfo(AVLCheckUpdate checkUpdate) {
        engineVersionInfo.version = checkUpdate.engineVersion;
        virusVersionInfo.version = checkUpdate.virusVersion;
        virusVersionInfo.newVersion = checkUpdate.newVirusVersion;
        virusVersionInfo.isCheckUpdate = checkUpdate.newVirusVersion != null
                && (checkUpdate.virusVersion == null || checkUpdate.newVirusVersion.compareTo(checkUpdate.virusVersion) > 0);
    }

    @Override
    public String toString() {
        return context.getString(R.string.check_engine_version, engineVersionInfo.version) + "\n"
                + context.getString(R.string.check_virus_version, virusVersionInfo.version) + " "
                + (virusVersionInfo.isCheckUpdate ? context.getString(R.string.check_new_version, virusVersionInfo.newVersion)
                : context.getString(virusVersionInfo.newVersion == null ? R.string.virus_lib_update_fail : R.string.virus_lib_latest));
    }

    /** One part's installed version and, when the check could read it, the offered one. */
    public static class VersionInfo {
        public String version;
        public String newVersion;
        public boolean isCheckUpdate;
    }
}
