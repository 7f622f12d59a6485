package com.brinedor.locker.instamag;

import android.app.ActivityManager;
import android.content.Context;

import com.brinedor.privacyguard.PrivacyguardApplication;

import java.util.List;

/**
 * Follows the app's state for screens outside the password gate, which report their onStart and
 * onStop: when the last of them stops and no foreground process is the app's any more, the lock
 * session ends (PrivacyguardApplication.isActive), so the password is asked again on return.
 */
public class ApplicationState {

    private static int started;

    public static void checkAppStateAfterOnStart() {
        started++;
    }

    public static void checkAppStateAfterOnStop() {
        started = Math.max(0, started - 1);
        if (started > 0) {
            return;
        }
        Context context = PrivacyguardApplication.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        boolean foreground = false;
        for (int i = 0; processes != null && i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            foreground |= process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.pkgList[0]);
        }
        if (!foreground) {
            PrivacyguardApplication.isActive = false;
        }
    }
}
