package com.brinedor.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinedor.applock.activity.UserInstallAppActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

/**
 * Notices a newly installed app and, with the "new app" reminder of the lock settings on, opens
 * UserInstallAppActivity to offer locking it. Updates of installed apps are left alone.
 */
public class AppInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                || !SharedPreferencesUitl.getUserDefaultBool(Constants.OPEN_INSTALLED_NOTIFY, false)) {
            return;
        }
        Intent prompt = new Intent(context, UserInstallAppActivity.class);
        prompt.putExtra("pkg", intent.getData().getSchemeSpecificPart());
        prompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(prompt);
    }
}
