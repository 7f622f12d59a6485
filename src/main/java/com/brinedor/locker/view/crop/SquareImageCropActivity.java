/*
 * Shows an image picked by content URI, lets the user rotate it in 90-degree steps and crop it
 * under an overlay, then hands the result back through the application object. onCreate stacks an
 * ImageView and a CropImageView over the same area, then setupFromIntent decodes a downsampled
 * bitmap and refreshUI fits it to the view. resetCropView computes the displayed image rectangle
 * and the bitmap-to-view scale, and makeRotateBoundRectSize sets the display matrix and the save
 * size. On save, getSaveImage redraws the bitmap at bitmap resolution with the same scale and
 * rotation, then cuts out the crop rectangle mapped back through curImageScale.
 */
package com.brinedor.locker.view.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cm.security.booster.applock.R;

import com.crashlytics.android.Crashlytics;
import com.brinedor.applock.views.AppLockCommWallpaperView;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.IOException;
import java.io.InputStream;

public class SquareImageCropActivity extends FullscreenActivity {
    public static final String TAG = "SquareImageCropActivity";
    public static final String CROP_URI = "CROP_URI";
    public static final String CROP_BITMAP = "CROP_BITMAP";
    public static final String MAX_WIDTH = "MAX_WIDTH";

    private ImageView mOrignView;
    private CropImageView mCropView;

    /**
     * Decoded and possibly downsampled source; each rotate replaces it with a rotated copy.
     */
    private Bitmap src_bitmap;

    // current matrix applied to the displayed image
    private Matrix mCurMatrix;
    /**
     * Bitmap-to-view scale set in makeRotateBoundRectSize and reused by getSaveImage.
     */
    private float curScale = 1.0f;
    /**
     * Display rotation stored by makeRotateBoundRectSize; its only caller passes 0, because
     * rotation is applied to the bitmap itself.
     */
    private float curDegree = 0.0f;
    /**
     * Bitmap pixels per view pixel of curImageRect; it multiplies view-space sizes into output
     * pixels when saving.
     */
    private float curImageScale = 1.0f;
    // Image clip rect;
    private Rect curImageRect;
    /**
     * Size in view pixels of the rotated image bounds; getSaveImage returns null while either
     * value is 0 or less.
     */
    private float saveWidth = 0.0f;
    private float saveHeight = 0.0f;

    /**
     * Save proceeds only while this is false.
     */
    private boolean isCliping = false;

    private FrameLayout btnCancel;
    private FrameLayout btnSave;
    private FrameLayout btnRotate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        // 初始化 图片裁剪框显示区域View
        AppLockCommWallpaperView blurBgView = (AppLockCommWallpaperView) this.findViewById(R.id.blur_bg);
        blurBgView.loadblurImage();

        final FrameLayout image_FrameLayout = (FrameLayout) this.findViewById(R.id.ly_imgae_area);

        // The image area is the screen minus 6 dp across and 157 dp down; makeRotateBoundRectSize,
        // getOrigImageRect and getScaleImageRect recompute the same size, so all four must stay in
        // step.
        int viewW = this.getResources().getDisplayMetrics().widthPixels - TCommUtil.dip2px(this, 6);
        int viewH = this.getResources().getDisplayMetrics().heightPixels - TCommUtil.dip2px(this, 157);

        LayoutParams lpLayoutParams = new LayoutParams(viewW, viewH, Gravity.CENTER);


        mOrignView = new ImageView(this);
        image_FrameLayout.addView(mOrignView, lpLayoutParams);

        // Adding the crop overlay after the image view puts it on top, so it receives touches
        // first.
        mCropView = new CropImageView(this);
        image_FrameLayout.addView(mCropView, lpLayoutParams);

        btnCancel = (FrameLayout) findViewById(R.id.btn_cancel);
        btnSave = (FrameLayout) findViewById(R.id.btn_save);
        btnRotate = (FrameLayout) findViewById(R.id.btn_rotate);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveButtonClicked();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClicked();
            }
        });

        btnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRorateButtonClicked();
            }
        });

        setupFromIntent();
        // A null bitmap means decoding failed, so the screen closes without showing anything.
        if (src_bitmap == null) {
            finish();
        } else {
            refreshUI();
        }
    }

    private void refreshUI() {
        mOrignView.setImageBitmap(src_bitmap);
        mOrignView.setScaleType(ScaleType.MATRIX);

        resetCropView();
    }



    private void resetCropView() {
        RectF rect = getScaleImageRect();
        mCropView.setCropContentRect(new RectF(rect));
        // Width/height ratio of 0.5625, which is 9:16, for the crop frame.
        mCropView.setFloatRationWH(0.5625f);

        // curImageRect fits the image into the view minus one ctrlbar_c handle, leaving room for
        // the handles. For example, a 1000-px wide bitmap shown 500 px wide gives curImageScale 2.
        curImageRect = getOrigImageRect(rect);
        curImageScale = (float) src_bitmap.getWidth() / (float) curImageRect.width();
        makeRotateBoundRectSize(0);
    }

    private void makeRotateBoundRectSize(float rotation_angle) {
        curDegree = rotation_angle;
        int viewW = this.getResources().getDisplayMetrics().widthPixels - TCommUtil.dip2px(this, 6);
        int viewH = this.getResources().getDisplayMetrics().heightPixels - TCommUtil.dip2px(this, 157);

        // a to d are the side projections of the rotated image's bounding box; at angle 0 they
        // reduce to the width and height.
        double a = Math.abs(curImageRect.height() * Math.sin(rotation_angle * Math.PI / 180));
        double b = Math.abs(curImageRect.width() * Math.cos(rotation_angle * Math.PI / 180));
        double c = Math.abs(curImageRect.width() * Math.sin(rotation_angle * Math.PI / 180));
        double d = Math.abs(curImageRect.height() * Math.cos(rotation_angle * Math.PI / 180));

        double oldwidth = b + a;
        double oldheight = c + d;
        // This rotates that box back by the same angle and takes its bounds again; at 0 degrees
        // both values equal curImageRect's size.
        saveHeight = (int) (Math.abs(Math.cos(rotation_angle * Math.PI / 180) * oldheight)+Math.abs(Math.sin(rotation_angle * Math.PI / 180)*oldwidth));
        saveWidth = (int) (Math.abs(Math.sin(rotation_angle * Math.PI / 180) * oldheight)+Math.abs(Math.cos(rotation_angle * Math.PI / 180)*oldwidth));

        // The larger ratio makes the bitmap cover the box; for example, a 500x300 box and a
        // 1000x800 bitmap give max(0.5, 0.375) = 0.5.
        curScale = (float) Math.max(oldwidth / (float) src_bitmap.getWidth(), oldheight / (float) src_bitmap.getHeight());

        // One Matrix is reused; reset drops the previous scale, rotation and translation before it
        // is rebuilt.
        if (mCurMatrix == null) {
            mCurMatrix = new Matrix();
        } else {
            mCurMatrix.reset();
        }

        // Order matters: scale first, then rotate about the scaled image centre, then move that
        // centre to the view centre.
        mCurMatrix.postScale(curScale, curScale);
        mCurMatrix.postRotate(rotation_angle, src_bitmap.getWidth() * curScale / 2, src_bitmap.getHeight() * curScale / 2);
        mCurMatrix.postTranslate(viewW / 2.0f - src_bitmap.getWidth() * curScale / 2, (viewH - src_bitmap.getHeight() * curScale) / 2);

        mOrignView.setImageMatrix(mCurMatrix);
    }

    private Rect getOrigImageRect(RectF temprect) {
        int viewW = this.getResources().getDisplayMetrics().widthPixels - TCommUtil.dip2px(this, 6);
        int viewH = this.getResources().getDisplayMetrics().heightPixels - TCommUtil.dip2px(this, 157);

        float oriPicRationWH = temprect.width() / temprect.height();
        int w = 0;
        int h = 0;

        Drawable drawable = this.getResources().getDrawable(R.drawable.ctrlbar_c);

        // An image wider than the view by aspect is limited by width, otherwise by height; the
        // handle size is taken off that side.
        if (oriPicRationWH > (float) viewW / (float) viewH) {
            w = viewW - drawable.getIntrinsicWidth();
            h = (int) (w / oriPicRationWH);
        } else {
            h = viewH - drawable.getIntrinsicHeight();
            w = (int) (h * oriPicRationWH);
        }

        // Centres the fitted rectangle in the view.
        int left = (int) (((float) viewW - (float) w) / 2);
        int top = (int) (((float) viewH - (float) h) / 2);

        int right = left + w;
        int bottom = top + h;

        return new Rect(left, top, right, bottom);
    }

    private RectF getScaleImageRect() {

        int viewW = this.getResources().getDisplayMetrics().widthPixels - TCommUtil.dip2px(this, 6);
        int viewH = this.getResources().getDisplayMetrics().heightPixels - TCommUtil.dip2px(this, 157);

        float imageW = (float) src_bitmap.getWidth();
        float imageH = (float) src_bitmap.getHeight();

        // Fits the bitmap inside the view while keeping its aspect, with scale as bitmap pixels
        // per view pixel on the limiting side. For example, 2000x1000 in a 1000x1500 view is
        // wider, so scale is 2, giving 1000x500 at top 500.
        float scale = imageW / (float) viewW;
        if (imageW / imageH < (float) viewW / (float) viewH) {
            scale = imageH / (float) viewH;
        }

        float width = imageW / scale;
        float height = imageH / scale;
        float left = ((float) viewW - width) / 2;
        float top = ((float) viewH - height) / 2;

        return new RectF(left, top, left + width, top + height);
    }

    public void doBack(View view) {
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    private void setupFromIntent() {
        Uri orignalUri = getIntent().getData();

        if (orignalUri == null) {
            finish();
        }

        InputStream in = null;
        try {
            // Decoding takes two passes, bounds only to pick a power-of-two sample size, then the
            // real decode, each on its own stream because decoding consumes the stream.
            int SampleSize = calculateBitmapSampleSize(orignalUri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = SampleSize;

            in = getContentResolver().openInputStream(orignalUri);
            src_bitmap = BitmapFactory.decodeStream(in, null, options);

        } catch (Exception e) {
            // A failure leaves src_bitmap null, which onCreate handles by finishing.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable t) {
                }
            }
        }
    }




    private int calculateBitmapSampleSize(Uri bitmapUri) throws IOException {
        InputStream in = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int maxside;
        try {
            in = getContentResolver().openInputStream(bitmapUri);
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable t) {
                }
            }
        }
        maxside = getMaxImageSize();
        int sampleSize = 1;

        // Doubles the sample size until both sides fit within maxside; for example, 4000x3000 with
        // maxside 1920 tries 1, then 2 (2000 is still too big), then 4 (1000x750).
        while (options.outHeight / sampleSize > maxside || options.outWidth / sampleSize > maxside) {
            sampleSize = sampleSize << 1;
        }

        return sampleSize;
    }

    private int getMaxImageSize() {
        // The limit is the screen height capped at 2048, and a zero height falls back to 2048.
        int textureLimit = getMaxTextureSize();
        if (textureLimit == 0) {
            return 2048;
        } else {
            return Math.min(textureLimit, 2048);
        }
    }

    private int getMaxTextureSize() {
        return getScreenHeight();
    }

    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    private void onSaveButtonClicked() {
        if (!isCliping) {
            Bitmap clipBitmap = getSaveImage();
            Intent data = new Intent();
            // The result Intent built here is not passed to setResult, so the bitmap, which may be
            // null, reaches the caller through the application's temp bitmap.
            data.putExtra(CROP_BITMAP, clipBitmap);
            ((PrivacyguardApplication)getApplication()).setTempBitmap(clipBitmap);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void onCancelButtonClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onRorateButtonClicked() {
        Bitmap bmp = rotateBitmap(src_bitmap, 90.0f);
        // If createBitmap hands back the same object, nothing changes; otherwise the crop frame
        // and matrix are rebuilt for the new shape.
        if (bmp != src_bitmap) {
            src_bitmap = bmp;
            mOrignView.setImageBitmap(bmp);
            resetCropView();
        }
    }

    private Bitmap rotateBitmap(Bitmap bmp, float degree) {
        Matrix matrix = new Matrix();

        int picHeight = bmp.getHeight();
        int picWidth = bmp.getWidth();

        matrix.postRotate(degree);

        return Bitmap.createBitmap(bmp, 0, 0, picWidth, picHeight, matrix, true);
    }

    private Bitmap getSaveImage() {
        Bitmap bmp = null;
        if (saveHeight <= 0 || saveWidth <= 0) {
            return bmp;
        }
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4.0f);
            // The canvas is the rotated bounds scaled to bitmap resolution; for example, saveWidth
            // 500 with curImageScale 2 gives 1000 px.
            bmp = Bitmap.createBitmap((int) (saveWidth * curImageScale), (int) (saveHeight * curImageScale), Config.ARGB_8888);
            Canvas cvs = new Canvas(bmp);

            Matrix matrix = new Matrix();
            // Uses the same scale, rotate and centre order as makeRotateBoundRectSize, so canvas
            // pixels are display pixels times curImageScale.
            float scale = curScale * curImageScale;
            matrix.setScale(scale, scale);
            matrix.postRotate(curDegree, src_bitmap.getWidth() * scale / 2, src_bitmap.getHeight() * scale / 2);
            matrix.postTranslate(bmp.getWidth() / 2 - src_bitmap.getWidth() * scale / 2, bmp.getHeight() / 2 - src_bitmap.getHeight() * scale / 2);
            cvs.drawBitmap(src_bitmap, matrix, paint);

            Rect croprect = mCropView.getCropRect();
            // Maps the crop rect from view to canvas coordinates: its offset from curImageRect
            // plus half the extra rotated-bound size, times curImageScale. For example, crop left
            // 150, image left 100, equal sizes and scale 2 give x 100. Negative starts clamp to 0.
            int tempx = (int) (((saveWidth - curImageRect.width()) / 2 + (croprect.left - curImageRect.left)) * curImageScale);
            int startx = tempx < 0 ? 0 : tempx;
            int tempy = (int) ((croprect.top - curImageRect.top + (saveHeight - curImageRect.height()) / 2) * curImageScale);
            int starty = tempy < 0 ? 0 : tempy;
            int clipwidth = (int) (croprect.width() * curImageScale);
            int clipheight = (int) (croprect.height() * curImageScale);

            // When the crop would run past the canvas or is empty, the whole source bitmap is
            // returned instead.
            if (startx + clipwidth <= bmp.getWidth() && starty + clipheight <= bmp.getHeight() && clipheight > 0 && clipwidth > 0) {
                Bitmap tempbmp = Bitmap.createBitmap(bmp, startx, starty, clipwidth, clipheight);

                Log.e(TAG, "bitmap:" + tempbmp.getWidth() + "," + tempbmp.getHeight());
                // round both sides down to even sizes
                int cWidth = tempbmp.getWidth();
                int cHeight = tempbmp.getHeight();
                if (cWidth % 2 != 0 || cHeight % 2 != 0) {
                    if (cWidth % 2 != 0) {
                        cWidth = cWidth - 1;
                    }
                    if (cHeight % 2 != 0) {
                        cHeight = cHeight - 1;
                    }
                }
                // Scaling to a size up to one pixel smaller per side resamples the whole crop
                // rather than trimming an edge.
                bmp = Bitmap.createScaledBitmap(tempbmp, cWidth, cHeight, true);
            } else {
                bmp = src_bitmap;
            }
        } catch (Exception e) {
            // Exceptions are printed and reported to Crashlytics, and the save then yields null.
            e.printStackTrace();
            Crashlytics.logException(e);
            bmp = null;
        }
        return bmp;
    }

}
