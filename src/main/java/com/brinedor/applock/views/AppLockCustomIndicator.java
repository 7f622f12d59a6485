package com.brinedor.applock.views;

import android.content.Context;

/**
 * One dot of a photo password's entered-digits row; drawn like the number password's dot.
 */
public class AppLockCustomIndicator extends AppLockNumberIndicator {

    public AppLockCustomIndicator(Context context) {
        super(context);
    }
}
