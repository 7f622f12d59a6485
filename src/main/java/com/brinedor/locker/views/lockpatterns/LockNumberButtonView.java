package com.brinedor.locker.views.lockpatterns;

import android.content.Context;
import android.util.AttributeSet;

import com.brinedor.applock.views.AppLockNumberButtonView;
import com.brinedor.locker.theme.views.model.ThemeNumberInfo;

import java.util.List;

/**
 * The locker's number pad: the app lock's pad, themed from a locker theme's key list.
 */
public class LockNumberButtonView extends AppLockNumberButtonView {

    public LockNumberButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies the keys' looks; bgColors are the pressed colors, as on the app lock's pad. */
    public void setNumberInfos(List<ThemeNumberInfo> infos, int[] bgColors) {
        applyButtonInfos(infos, bgColors);
    }
}
