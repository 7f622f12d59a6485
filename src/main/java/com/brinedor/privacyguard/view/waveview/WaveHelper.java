package com.brinedor.privacyguard.view.waveview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Moves a WaveView's water from a start level to an end level over a duration, the wave rolling
 * once as it goes. A new move cancels the one running, without telling its listener.
 */
public class WaveHelper {

    public interface WaveAnimaListener {
        void startAnima();

        void endAnima();
    }

    /** True when no move runs; the screen sets it false itself before it asks for one. */
    public volatile boolean mIsAnimaFinish = true;

    private final WaveView mWaveView;
    private float mStartWaterLevelRatio;
    private float mEndWaterLevelRatio;
    private long mDuration;
    private WaveAnimaListener mListener;
    private ValueAnimator mAnimator;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }

    public void setAnimaStstus(boolean finish) {
        mIsAnimaFinish = finish;
    }

    public float getEndWaterLevelRatio() {
        return mEndWaterLevelRatio;
    }

    public void setStartWaterLevelRatio(float ratio) {
        mStartWaterLevelRatio = ratio;
    }

    public void setEndWaterLevelRatio(float ratio) {
        mEndWaterLevelRatio = ratio;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setWaveAnimaListener(WaveAnimaListener listener) {
        mListener = listener;
    }

    public void startAnimation() {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mStartWaterLevelRatio, mEndWaterLevelRatio);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWaveView.setWaterLevelRatio((Float) animation.getAnimatedValue());
                mWaveView.setWaveShiftRatio(animation.getAnimatedFraction());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.startAnima();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimaFinish = true;
                if (mListener != null) {
                    mListener.endAnima();
                }
            }
        });
        mAnimator.start();
    }
}
