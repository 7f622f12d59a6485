package com.brinedor.privacyguard.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The water in the junk-clean header: a filled sine wave whose level (0 empty, 1 full) and phase
 * WaveHelper animates.
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mWaterLevelRatio;
    private float mWaveShiftRatio;
    private boolean mShowWave = true;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x55FFFFFF);
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    void setWaterLevelRatio(float ratio) {
        mWaterLevelRatio = ratio;
        invalidate();
    }

    /** The wave's shift as a share of the view's width. */
    void setWaveShiftRatio(float ratio) {
        mWaveShiftRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShowWave || mWaterLevelRatio <= 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float level = height * (1 - mWaterLevelRatio);
        float amplitude = height * 0.05f;
        mPath.reset();
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / width + mWaveShiftRatio)));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
