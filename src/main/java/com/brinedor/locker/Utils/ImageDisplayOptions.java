package com.brinedor.locker.Utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shared universal-image-loader display options for images shown in lists (theme previews,
 * icons, ad images): cached in memory and on disk, decoded as RGB_565 to save memory.
 */
public class ImageDisplayOptions {

    private static DisplayImageOptions listOptions;

    public static synchronized DisplayImageOptions getListOptions() {
        if (listOptions == null) {
            listOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return listOptions;
    }
}
