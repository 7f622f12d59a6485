package com.brinedor.locker.Utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the lock screens' texts.
 */
public class FontUtils {

    /** The regular weight of the system sans-serif face, Android's Helvetica-style font. */
    public static Typeface getHelveticalNormal(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
