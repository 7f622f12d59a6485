package com.brinedor.locker.common;

import android.os.Handler;

import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The lockout after repeated wrong passwords. saveEnterPasswordDate records when it began;
 * openTimer then counts down the seconds left, so a lock screen opened later resumes it.
 */
public class AppLockTimer {

    /** Length of the lockout. */
    private static final long LOCK_MILLIS = 30 * 1000;

    /** Records now as the start of the lockout, under Constants.ENTER_PASSWORD_DATE. */
    public static void saveEnterPasswordDate() {
        SharedPreferencesUitl.setUserDefaultLong(Constants.ENTER_PASSWORD_DATE, System.currentTimeMillis());
    }

    /**
     * Schedules on timer, at once and then every second, a message to handler whose what is the
     * number of whole seconds left (rounded up). When the lockout is over it sends what 0 once
     * and stops; the handler is expected to cancel the timer then.
     */
    public static void openTimer(Timer timer, final Handler handler) {
        final long start = SharedPreferencesUitl.getUserDefaultLong(Constants.ENTER_PASSWORD_DATE, 0);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long left = LOCK_MILLIS - (System.currentTimeMillis() - start);
                // A clock set back after the start can't stretch the lockout.
                left = Math.min(left, LOCK_MILLIS);
                if (left > 0) {
                    handler.sendEmptyMessage((int) ((left + 999) / 1000));
                } else {
                    handler.sendEmptyMessage(0);
                    cancel();
                }
            }
        }, 0, 1000);
    }
}
