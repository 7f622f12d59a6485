package com.brinedor.locker.Utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations built in code.
 */
public class AnimationUtils {

    /**
     * Rotation at constant speed about a pivot given as fractions of the view's own size (0.5f,
     * 0.5f is the centre), repeated repeatCount more times (Animation.INFINITE for ever).
     */
    public static Animation getRotateAnimation(float fromDegrees, float toDegrees, float pivotXValue,
            float pivotYValue, long durationMillis, boolean fillAfter, int repeatCount) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(durationMillis);
        rotate.setFillAfter(fillAfter);
        rotate.setRepeatCount(repeatCount);
        return rotate;
    }

    /** Move by absolute pixel offsets from the view's own position, played once. */
    public static Animation getTransAnim(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
            long durationMillis, boolean fillAfter) {
        TranslateAnimation translate = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translate.setDuration(durationMillis);
        translate.setFillAfter(fillAfter);
        return translate;
    }
}
