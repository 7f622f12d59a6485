package com.brinedor.locker.intruder.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A view of its own in a system window, over whatever app is in front. A subclass sets mView and
 * adjusts mLayoutParams; show adds the window and hide takes it away.
 */
public class AppSysWindow {

    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mLayoutParams;
    protected View mView;
    private boolean mShown;

    public AppSysWindow(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    public boolean isShow() {
        return mShown;
    }

    public void show() {
        if (!mShown && mView != null) {
            mWindowManager.addView(mView, mLayoutParams);
            mShown = true;
        }
    }

    public void hide() {
        if (mShown) {
            mShown = false;
            mWindowManager.removeView(mView);
        }
    }
}
