package com.brinedor.locker.Utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java: two box-blur passes in each direction, which give a triangular
 * kernel reaching radius pixels from the centre. Edge pixels are repeated past the border.
 */
public class Blur {

    /**
     * Returns a new ARGB_8888 bitmap holding the blurred image; the given bitmap is left as it
     * is. A radius below 2 only copies. Returns null for a null or recycled bitmap.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        if (sentBitmap == null || sentBitmap.isRecycled()) {
            return null;
        }
        int w = sentBitmap.getWidth();
        int h = sentBitmap.getHeight();
        int[] pixels = new int[w * h];
        sentBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int boxRadius = radius / 2;
        if (boxRadius > 0) {
            premultiply(pixels);
            int[] temp = new int[w * h];
            // Each pass blurs the rows and writes them transposed, so the next pass blurs the
            // columns. Four passes leave the image in its own orientation.
            blurRowsTransposed(pixels, temp, w, h, boxRadius);
            blurRowsTransposed(temp, pixels, h, w, boxRadius);
            blurRowsTransposed(pixels, temp, w, h, boxRadius);
            blurRowsTransposed(temp, pixels, h, w, boxRadius);
            unpremultiply(pixels);
        }

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Box blur of each row of in (width x height), written to out as its transpose. */
    private static void blurRowsTransposed(int[] in, int[] out, int width, int height, int radius) {
        int window = radius * 2 + 1;
        int last = width - 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), last)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int add = in[row + Math.min(x + radius + 1, last)];
                int remove = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    /** Scales colour by alpha, so transparent pixels add no colour to their neighbours. */
    private static void premultiply(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = p >>> 24;
            int r = ((p >> 16) & 0xff) * a / 255;
            int g = ((p >> 8) & 0xff) * a / 255;
            int b = (p & 0xff) * a / 255;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    private static void unpremultiply(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = p >>> 24;
            if (a == 0) {
                pixels[i] = 0;
            } else {
                int r = Math.min(255, ((p >> 16) & 0xff) * 255 / a);
                int g = Math.min(255, ((p >> 8) & 0xff) * 255 / a);
                int b = Math.min(255, (p & 0xff) * 255 / a);
                pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
    }
}
