package com.brinedor.locker.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame laid over the picture: a FloatDrawable frame of a fixed width-to-height ratio
 * inside the picture's area (the content rect), the rest dimmed. Dragging inside moves it,
 * dragging a corner handle resizes it from the opposite corner.
 */
public class CropImageView extends View {

    private final FloatDrawable frame;
    private final RectF content = new RectF();
    private final Rect crop = new Rect();
    private float ratioWH = 1f;
    /** The corner being dragged (0 top left, 1 top right, 2 bottom left, 3 bottom right), -1 moving, -2 none. */
    private int dragging = -2;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        frame = new FloatDrawable(context);
    }

    /** The picture's area in this view; the frame stays inside it. */
    public void setCropContentRect(RectF rect) {
        content.set(rect);
        resetFrame();
    }

    /** The frame's width to height ratio; the frame becomes the largest such one, centred. */
    public void setFloatRationWH(float ratio) {
        ratioWH = ratio;
        resetFrame();
    }

    public Rect getCropRect() {
        return new Rect(crop);
    }

    private void resetFrame() {
        float width = Math.min(content.width(), content.height() * ratioWH);
        setFrame(content.centerX() - width / 2, content.centerY() - width / ratioWH / 2, width);
    }

    /** Places the frame at left, top with this width, kept inside the content rect. */
    private void setFrame(float left, float top, float width) {
        width = Math.max(frame.getCirleWidth() * 2, Math.min(width, Math.min(content.width(), content.height() * ratioWH)));
        float height = width / ratioWH;
        left = Math.max(content.left, Math.min(left, content.right - width));
        top = Math.max(content.top, Math.min(top, content.bottom - height));
        crop.set((int) left, (int) top, (int) (left + width), (int) (top + height));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int reach = frame.getCirleWidth();
                dragging = crop.contains((int) x, (int) y) ? -1 : -2;
                for (int i = 0; i < 4; i++) {
                    float cornerX = i % 2 == 0 ? crop.left : crop.right, cornerY = i < 2 ? crop.top : crop.bottom;
                    if (Math.abs(x - cornerX) < reach && Math.abs(y - cornerY) < reach) {
                        dragging = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == -1) {
                    setFrame(crop.left + x - lastX, crop.top + y - lastY, crop.width());
                } else if (dragging >= 0) {
                    boolean left = dragging % 2 == 0, top = dragging < 2;
                    float width = Math.max(frame.getCirleWidth() * 2, Math.min(crop.width() + (left ? lastX - x : x - lastX), Math.min(content.width(), content.height() * ratioWH)));
                    float anchorX = left ? crop.right : crop.left, anchorY = top ? crop.bottom : crop.top;
                    setFrame(left ? anchorX - width : anchorX, top ? anchorY - width / ratioWH : anchorY, width);
                }
                break;
            default:
                dragging = -2;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(crop, Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
        frame.setBounds(crop);
        frame.draw(canvas);
    }
}
