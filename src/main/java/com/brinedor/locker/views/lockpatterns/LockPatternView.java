package com.brinedor.locker.views.lockpatterns;

import android.content.Context;
import android.util.AttributeSet;

import com.brinedor.applock.views.AppLockPatternView;

/**
 * The locker's 3 x 3 pattern pad: the app lock's pattern view under the locker's name.
 */
public class LockPatternView extends AppLockPatternView {

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
