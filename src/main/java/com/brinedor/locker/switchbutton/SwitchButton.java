package com.brinedor.locker.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Checkable slide switch drawn in code: a rounded track (green when checked, grey when not) with
 * a white thumb. A tap toggles it; {@link #slideToChecked(boolean)} changes it with a slide.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xFF43A047;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /** Thumb position, 0 = left (unchecked) to 1 = right (checked). */
    private float thumbPos;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
        setBackgroundDrawable(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (animator == null || !animator.isRunning()) {
            thumbPos = checked ? 1f : 0f;
            invalidate();
        }
    }

    /** Sets the state (listeners are told at once) and slides the thumb to its new side. */
    public void slideToChecked(boolean checked) {
        if (animator != null) {
            animator.cancel();
        }
        float from = thumbPos;
        animator = ValueAnimator.ofFloat(from, checked ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPos = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        setChecked(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(thumbPos > 0.5f ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - h / 10;
        float cx = getPaddingLeft() + h / 2 + (w - h) * thumbPos;
        canvas.drawCircle(cx, getPaddingTop() + h / 2, r, paint);
    }
}
