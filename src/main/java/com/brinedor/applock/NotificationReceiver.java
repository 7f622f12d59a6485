package com.brinedor.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinedor.applock.activity.AppLockedActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

/**
 * Receives the taps on AppLockNoticeService's notification: a tap opens the app-lock screen, a
 * swipe away counts up CancelNoticeCount.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_clicked".equals(intent.getAction())) {
            Intent open = new Intent(context, AppLockedActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        } else if ("notification_cancelled".equals(intent.getAction())) {
            int count = SharedPreferencesUitl.getUserDefaultInteger(Constants.CancelNoticeCount, 0);
            SharedPreferencesUitl.setUserDefaultInteger(Constants.CancelNoticeCount, count + 1);
        }
    }
}
