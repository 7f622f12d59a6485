package com.brinedor.applock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate circular loading spinner: an arc that turns while the view is shown, switching
 * to the next colour of its scheme on every turn.
 */
public class CircleProgressBar extends View {

    private static final long TURN_MS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {0xFF1E88E5};

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Sets the colours the arc cycles through, one per turn. */
    public void setColorSchemeResources(int... colorResIds) {
        int[] c = new int[colorResIds.length];
        for (int i = 0; i < c.length; i++) {
            c[i] = getResources().getColor(colorResIds[i]);
        }
        if (c.length > 0) {
            colors = c;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        long now = SystemClock.uptimeMillis();
        paint.setColor(colors[(int) ((now / TURN_MS) % colors.length)]);
        float phase = (now % TURN_MS) / (float) TURN_MS;
        // The arc grows to 270 degrees over the first half of a turn and shrinks back in the second.
        float sweep = 20 + 250 * (phase < 0.5f ? phase * 2 : (1 - phase) * 2);
        canvas.drawArc(oval, phase * 360 * 2, sweep, false, paint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
