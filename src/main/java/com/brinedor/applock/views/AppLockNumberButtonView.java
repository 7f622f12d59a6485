package com.brinedor.applock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.brinedor.applock.model.AppLockNumberButtonInfo;
import com.brinedor.applock.model.AppLockNumberViewInfo;
import com.brinedor.locker.views.GridLayout;

import java.util.List;

/**
 * The number pad: keys 1 to 9, then cancel, 0 and delete, three to a row, each drawn as a round
 * key. Taps go to the LockNumOnItemClickListener. Each key's tag is its digit, or "back" and
 * "delete" for the two others.
 */
public class AppLockNumberButtonView extends GridLayout {

    public interface LockNumOnItemClickListener {
        /** color is the key's pressed color, 0 when the theme gives none. */
        void onItemPasswordButtonClick(String numberValue, int color);

        void onItemBackButtonClick();

        void onItemBackDeleteButtonClick();
    }

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "back", "0", "delete"};

    private LockNumOnItemClickListener listener;

    private boolean tactileFeedbackEnabled = true;

    public AppLockNumberButtonView(Context context) {
        super(context);
        initView();
    }

    public AppLockNumberButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        colums = 3;
        margin = (int) (12 * getResources().getDisplayMetrics().density);
        final OnClickListener keyClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick((Key) v);
            }
        };
        setGridAdapter(new GridAdatper() {
            @Override
            public View getView(int index) {
                Key key = new Key(getContext(), KEYS[index]);
                key.setOnClickListener(keyClick);
                return key;
            }

            @Override
            public int getCount() {
                return KEYS.length;
            }
        });
    }

    private void onKeyClick(Key key) {
        if (tactileFeedbackEnabled) {
            key.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener == null) {
            return;
        }
        if ("back".equals(key.value)) {
            listener.onItemBackButtonClick();
        } else if ("delete".equals(key.value)) {
            listener.onItemBackDeleteButtonClick();
        } else {
            listener.onItemPasswordButtonClick(key.value, key.pressColor);
        }
    }

    public void setItemClickListener(LockNumOnItemClickListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /**
     * Applies the theme's key looks; bgColors are the pressed colors (digit d takes
     * bgColors[d % length]). The cancel and delete keys take the look of key 0.
     */
    public void setNumberInfos(AppLockNumberViewInfo info, int[] bgColors) {
        if (info != null) {
            applyButtonInfos(info.numberInfos, bgColors);
        }
    }

    protected void applyButtonInfos(List<? extends AppLockNumberButtonInfo> infos, int[] bgColors) {
        if (infos == null) {
            return;
        }
        for (AppLockNumberButtonInfo info : infos) {
            Key key = (Key) findViewWithTag(info.numberValue);
            if (key == null) {
                continue;
            }
            key.textColor = info.textColor;
            key.bgColor = info.bgColor;
            key.strokeColor = info.strokeColor;
            if (bgColors != null && bgColors.length > 0) {
                key.pressColor = bgColors[Integer.parseInt(info.numberValue) % bgColors.length];
            }
            key.invalidate();
        }
        Key zero = (Key) findViewWithTag("0");
        for (String tag : new String[] {"back", "delete"}) {
            Key key = (Key) findViewWithTag(tag);
            key.textColor = zero.textColor;
            key.pressColor = zero.pressColor;
            key.invalidate();
        }
    }

    /** Drops the listener and frees the keys' photos. */
    public void recycleView() {
        listener = null;
        for (int i = 0; i < getChildCount(); i++) {
            ((Key) getChildAt(i)).setPhoto(null);
        }
    }

    /** One round key. It shows its digit, a photo when given, or the cancel / delete sign. */
    static class Key extends View {

        final String value;

        int textColor = Color.WHITE;
        int bgColor;
        int strokeColor = 0x99FFFFFF;
        int pressColor;

        private Bitmap photo;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Key(Context context, String value) {
            super(context);
            this.value = value;
            setTag(value);
            setClickable(true);
        }

        /** Replaces the photo, recycling the previous one. */
        void setPhoto(Bitmap bitmap) {
            if (photo != null && photo != bitmap && !photo.isRecycled()) {
                photo.recycle();
            }
            photo = bitmap;
            invalidate();
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            float line = 1.5f * density;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = Math.min(cx, cy) - line;
            if (r <= 0) {
                return;
            }
            boolean digit = !"back".equals(value) && !"delete".equals(value);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(null);
            if (digit && photo != null && !photo.isRecycled()) {
                float scale = Math.max(2 * r / photo.getWidth(), 2 * r / photo.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate(cx - photo.getWidth() * scale / 2f, cy - photo.getHeight() * scale / 2f);
                BitmapShader shader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                canvas.drawCircle(cx, cy, r, paint);
                paint.setShader(null);
            }
            int fill = isPressed() && pressColor != 0 ? pressColor : (photo == null && digit ? bgColor : 0);
            if (fill != 0) {
                paint.setColor(fill);
                canvas.drawCircle(cx, cy, r, paint);
            }
            if (digit && strokeColor != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line);
                paint.setColor(strokeColor);
                canvas.drawCircle(cx, cy, r, paint);
            }
            paint.setColor(textColor);
            if (digit) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(r * 0.8f);
                Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(value, cx, cy - (fm.ascent + fm.descent) / 2f, paint);
                return;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float s = r * 0.3f;
            if ("back".equals(value)) {
                canvas.drawLine(cx - s, cy - s, cx + s, cy + s, paint);
                canvas.drawLine(cx - s, cy + s, cx + s, cy - s, paint);
            } else {
                // A backspace sign: a tag pointing left with a small cross inside.
                Path path = new Path();
                path.moveTo(cx - 1.6f * s, cy);
                path.lineTo(cx - 0.8f * s, cy - s);
                path.lineTo(cx + 1.4f * s, cy - s);
                path.lineTo(cx + 1.4f * s, cy + s);
                path.lineTo(cx - 0.8f * s, cy + s);
                path.close();
                canvas.drawPath(path, paint);
                float x = s * 0.45f;
                canvas.drawLine(cx + 0.3f * s - x, cy - x, cx + 0.3f * s + x, cy + x, paint);
                canvas.drawLine(cx + 0.3f * s - x, cy + x, cx + 0.3f * s + x, cy - x, paint);
            }
        }
    }
}
