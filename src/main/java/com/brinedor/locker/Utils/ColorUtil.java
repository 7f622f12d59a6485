package com.brinedor.locker.Utils;

import android.graphics.Color;

/**
 * Color helper.
 */
public class ColorUtil {

    /** The color of red, green and blue (0-255) at opacity alpha (0.0-1.0). */
    public static int RGBACOLOR(int red, int green, int blue, float alpha) {
        return Color.argb(Math.round(alpha * 255), red, green, blue);
    }
}
