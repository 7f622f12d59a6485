package com.brinedor.privacyguard.blacknumber;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * On/off switch image used in the settings rows: a green pill with the knob on the right when on,
 * a grey pill with the knob on the left when off. Callers flip it from their click listeners.
 */
public class SwitchImageView extends ImageView {

    private static final int COLOR_ON = 0xFF43A047;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean switchStatus;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(Color.WHITE);
        setSwitchStatus(false);
    }

    public void setSwitchStatus(boolean on) {
        switchStatus = on;
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable pill = new GradientDrawable();
        pill.setColor(on ? COLOR_ON : COLOR_OFF);
        pill.setCornerRadius(12 * density);
        pill.setSize((int) (48 * density), (int) (24 * density));
        setImageDrawable(pill);
    }

    public boolean getSwitchStatus() {
        return switchStatus;
    }

    /** Flips the switch. */
    public void changeSwitchStatus() {
        setSwitchStatus(!switchStatus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        // The knob sits inside the drawn pill, at its right end when on.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        float w = getDrawable().getBounds().width();
        float h = getDrawable().getBounds().height();
        float r = h * 0.4f;
        canvas.drawCircle(switchStatus ? w - h / 2 : h / 2, h / 2, r, knobPaint);
        canvas.restore();
    }
}
