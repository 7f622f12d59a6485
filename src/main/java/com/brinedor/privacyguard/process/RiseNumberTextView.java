package com.brinedor.privacyguard.process;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts from the one shown to a target over a set time, then tells its
 * EndListener.
 */
public class RiseNumberTextView extends TextView {

    /** Told when the count reaches its target. */
    public interface EndListener {
        void onEndFinish();
    }

    private int number;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the target number. */
    public void withNumber(int number) {
        this.number = number;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEnd(EndListener endListener) {
        this.endListener = endListener;
    }

    /** Starts counting from the number shown now (0 when none) to the target. */
    public void start() {
        int from;
        try {
            from = Integer.parseInt(getText().toString().trim());
        } catch (NumberFormatException e) {
            from = 0;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
