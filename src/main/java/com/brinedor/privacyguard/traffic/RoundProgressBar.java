package com.brinedor.privacyguard.traffic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cm.security.booster.applock.R;

/**
 * Ring of the data monitor: the share of the monthly plan used (0 to 100) as an arc, with the
 * remaining data written in the middle, or the overage on a full ring once the plan is used up.
 * setProgress may be called from a background thread.
 */
public class RoundProgressBar extends View {

    private static final int RING_COLOR = 0xFFE0E0E0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int progress;
    private volatile int cricleProgressColor;
    private volatile boolean isOverUsed;
    private volatile String remainData = "";

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        cricleProgressColor = getResources().getColor(R.color.round_progress_second);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public void setCricleProgressColor(int color) {
        cricleProgressColor = color;
        postInvalidate();
    }

    public void setIsOverUsed(boolean isOverUsed) {
        this.isOverUsed = isOverUsed;
        postInvalidate();
    }

    public void setRemainData(String remainData) {
        this.remainData = remainData;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14f;
        float left = (getWidth() - size + stroke) / 2;
        float top = (getHeight() - size + stroke) / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(isOverUsed ? getResources().getColor(R.color.round_progress_more_75) : RING_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (!isOverUsed) {
            paint.setColor(cricleProgressColor);
            canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getResources().getColor(R.color.text_dark));
        paint.setTextSize(size / 6f);
        canvas.drawText(remainData, getWidth() / 2f, getHeight() / 2f, paint);
        paint.setColor(getResources().getColor(R.color.text_gray));
        paint.setTextSize(size / 14f);
        canvas.drawText(getResources().getString(isOverUsed ? R.string.traffic_over : R.string.traffic_remain),
                getWidth() / 2f, getHeight() / 2f + size / 8f, paint);
    }
}
