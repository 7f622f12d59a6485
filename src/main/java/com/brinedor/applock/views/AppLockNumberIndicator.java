package com.brinedor.applock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.brinedor.applock.model.AppLockNumberIndicatorInfo;

/**
 * One dot of the entered-digits row: an empty ring, filled once a digit is entered. The digit
 * itself is not shown.
 */
public class AppLockNumberIndicator extends View {

    private int normalColor = 0x99FFFFFF;

    private int selectColor = Color.WHITE;

    /** Fill of the entered digit; 0 while empty. */
    private int fillColor;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AppLockNumberIndicator(Context context) {
        super(context);
    }

    public void setIndicatorInfo(AppLockNumberIndicatorInfo info) {
        if (info != null) {
            normalColor = info.normalColor;
            selectColor = info.selectColor;
            invalidate();
        }
    }

    /** Fills the dot with color, or with the theme's select color when color is 0. */
    public void inputValue(String value, int color) {
        fillColor = color != 0 ? color : selectColor;
        invalidate();
    }

    public void clearValue() {
        fillColor = 0;
        invalidate();
    }

    public void recyleView() {
        clearValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float line = 1.5f * getResources().getDisplayMetrics().density;
        float r = Math.min(getWidth(), getHeight()) / 4f;
        if (r <= line) {
            return;
        }
        if (fillColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line);
            paint.setColor(normalColor);
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - line / 2f, paint);
    }
}
