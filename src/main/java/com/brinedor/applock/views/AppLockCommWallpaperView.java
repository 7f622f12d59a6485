package com.brinedor.applock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.applock.AppLockThemeFileUtils;
import com.brinedor.locker.Utils.Blur;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

/**
 * Background of the password screens: a solid color or a wallpaper image (blurred when asked,
 * or when the BlurBackground setting is on), with an optional color laid over it.
 */
public class AppLockCommWallpaperView extends FrameLayout {

    private static final int BLUR_RADIUS = 20;

    private ImageView bgImageView;

    private View maskView;

    public AppLockCommWallpaperView(Context context) {
        super(context);
        initView();
    }

    public AppLockCommWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        bgImageView = new ImageView(getContext());
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bgImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(getContext());
        maskView.setVisibility(GONE);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    public void loadColor(int color) {
        bgImageView.setImageDrawable(null);
        setBackgroundColor(color);
    }

    /** The wallpaper of the theme in use. */
    public void loadImage() {
        showImage(AppLockThemeFileUtils.readLockWallpaper(), isBlurSet());
    }

    /** The wallpaper of the theme in use, always blurred. */
    public void loadblurImage() {
        showImage(AppLockThemeFileUtils.readLockWallpaper(), true);
    }

    /** The wallpaper of a theme being tried out; fromType 1 is a built-in theme. */
    public void loadImageForPre(int themeId, int fromType) {
        showImage(AppLockThemeFileUtils.readThemeWallpaper(themeId, fromType == 1), isBlurSet());
    }

    /** The wallpaper of a pattern theme being tried out. */
    public void loadImageForPatternBackgroud(int themeId, int fromType) {
        loadImageForPre(themeId, fromType);
    }

    public void addForegroundMaskColor(int color) {
        maskView.setBackgroundColor(color);
        maskView.setVisibility(VISIBLE);
    }

    private static boolean isBlurSet() {
        return SharedPreferencesUitl.getUserDefaultBool(Constants.BlurBackground, false);
    }

    /** Decodes the image at about screen size (a quarter of it when blurred) and shows it. */
    private void showImage(byte[] image, boolean blur) {
        if (image == null) {
            bgImageView.setImageDrawable(null);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int target = Math.max(1, Math.max(metrics.widthPixels, metrics.heightPixels) / (blur ? 4 : 1));
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
        if (bitmap != null && blur) {
            Bitmap blurred = Blur.fastblur(getContext(), bitmap, BLUR_RADIUS);
            bitmap.recycle();
            bitmap = blurred;
        }
        bgImageView.setImageBitmap(bitmap);
    }
}
