package com.brinedor.applock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brinedor.applock.model.AppLockCustomButtonInfo;

import java.util.List;

/**
 * The photo password pad: the number pad's ten digit keys, each showing one of the user's
 * photos. Its cancel and delete keys stay hidden; the screen has its own delete button.
 */
public class AppLockCusotmButtonView extends AppLockNumberButtonView {

    /** The same callbacks as the number pad. */
    public interface LockCustomOnItemClickListener extends LockNumOnItemClickListener {
    }

    /** Longest side, in pixels, a photo is decoded to. */
    private static final int PHOTO_SIZE = 256;

    public AppLockCusotmButtonView(Context context) {
        super(context);
        hideSideKeys();
    }

    public AppLockCusotmButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideSideKeys();
    }

    private void hideSideKeys() {
        findViewWithTag("back").setVisibility(INVISIBLE);
        findViewWithTag("delete").setVisibility(INVISIBLE);
    }

    /**
     * Applies the keys' colors as the number pad does, and loads each key's photo.
     */
    public void setNumberInfos(List<AppLockCustomButtonInfo> infos, int[] bgColors) {
        applyButtonInfos(infos, bgColors);
        if (infos == null) {
            return;
        }
        for (AppLockCustomButtonInfo info : infos) {
            Key key = (Key) findViewWithTag(info.numberValue);
            if (key != null) {
                key.setPhoto(decodePhoto(info.imagePath));
            }
        }
    }

    private static Bitmap decodePhoto(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= PHOTO_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
