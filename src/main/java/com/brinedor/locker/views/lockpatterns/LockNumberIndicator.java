package com.brinedor.locker.views.lockpatterns;

import android.content.Context;

import com.brinedor.applock.views.AppLockNumberIndicator;

/**
 * One dot of the locker's entered-digits row: the app lock's indicator dot under the locker's name.
 */
public class LockNumberIndicator extends AppLockNumberIndicator {

    public LockNumberIndicator(Context context) {
        super(context);
    }
}
