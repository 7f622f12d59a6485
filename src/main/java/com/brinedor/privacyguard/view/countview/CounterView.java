package com.brinedor.privacyguard.view.countview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A TextView that counts from a start value to an end value (two decimals), one increment each
 * time interval, and then tells its listener. With auto start set it counts once shown.
 */
public class CounterView extends TextView {

    public interface OnTextFinishChange {
        void finishChange();
    }

    private final DecimalFormat mFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private boolean mAutoStart;
    private float mStartValue;
    private float mEndValue;
    private float mIncrement;
    private float mValue;
    private long mTimeInterval;
    private OnTextFinishChange mOnTextFinishChange;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            mValue += mIncrement;
            boolean done = mIncrement == 0 || (mIncrement < 0 ? mValue <= mEndValue : mValue >= mEndValue);
            if (done) {
                mValue = mEndValue;
            }
            setText(mFormat.format(mValue));
            if (!done) {
                postDelayed(this, mTimeInterval);
            } else if (mOnTextFinishChange != null) {
                mOnTextFinishChange.finishChange();
            }
        }
    };

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }

    public void setOnTextFinishChange(OnTextFinishChange onTextFinishChange) {
        mOnTextFinishChange = onTextFinishChange;
    }

    public void setStartValue(float startValue) {
        mStartValue = startValue;
    }

    public void setEndValue(float endValue) {
        mEndValue = endValue;
    }

    public void setIncrement(float increment) {
        mIncrement = increment;
    }

    public void setTimeInterval(long timeInterval) {
        mTimeInterval = timeInterval;
    }

    /** Shows the start value and counts on from it. */
    public void start() {
        removeCallbacks(mStep);
        mValue = mStartValue;
        setText(mFormat.format(mValue));
        postDelayed(mStep, mTimeInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoStart) {
            start();
        }
    }
}
