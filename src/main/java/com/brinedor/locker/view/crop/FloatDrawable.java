/*
 * Draws a crop frame made of a white rectangle, rule-of-thirds guide lines and four corner handle
 * images, all placed from the drawable's bounds. setBounds grows the given rectangle by half a
 * handle on each side, and draw shrinks the bounds back by the same amount to place the frame. The
 * frame therefore lands on the rectangle passed to setBounds, while the handles can overhang it.
 * The handle size comes from the intrinsic size of one handle image, which the getCirle methods
 * also report. The free-mode flag only adds an extra inset outline.
 */
package com.brinedor.locker.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cm.security.booster.applock.R;

import com.brinedor.comlib.TCommUtil;

public class FloatDrawable extends Drawable {
    /**
     * 1-pixel white stroke for the four thirds lines; init sets a text size on it, but draw paints
     * no text.
     */
    private Paint mLinePaint;
    /**
     * Hairline stroke (width 0) used only for the free-mode outline drawn at the end of draw.
     */
    private Paint mPaint;
    /**
     * Reference handle whose intrinsic size sets the half-handle offsets in setBounds and draw,
     * the size of all four drawn handles, and the values returned by getCirleWidth/Height; it is
     * also drawn itself as the top-left handle.
     */
    private Drawable mCropPointDrawable;
    private Drawable mCropPointTopLeftDrawable;
    private Drawable mCropPointTopRightDrawable;
    private Drawable mCropPointBottomLeftDrawable;
    private Drawable mCropPointBottomRightDrawable;
    private Context mContext;
    /**
     * Inset in dp from the bounds used by the clip-rect size getters and the free-mode outline; it
     * is converted to pixels on each use.
     */
    private int marginDp;
    /**
     * Inset in dp between each bounds corner and its handle image.
     */
    private int lineMarginDp;
    /**
     * 2-pixel white stroke for the outer frame rectangle.
     */
    private Paint mCropLine;
    private boolean isFreeMode=false;
    public FloatDrawable(Context context ) {
        mLinePaint = new Paint();
        mLinePaint.setARGB(200, 50, 50, 50);
        mLinePaint.setStrokeWidth(1);
        mLinePaint.setStyle(Style.STROKE);
        mLinePaint.setAntiAlias(true);
        // This setColor replaces the ARGB set above, so the stroke ends up opaque white.
        mLinePaint.setColor(Color.WHITE);



        mPaint = new Paint();
        mPaint.setARGB(200, 50, 50, 50);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);

        mCropLine=new Paint();
        mCropLine.setARGB(200, 50, 50, 50);
        mCropLine.setStrokeWidth(2);
        mCropLine.setStyle(Style.STROKE);
        mCropLine.setAntiAlias(true);
        mCropLine.setColor(Color.WHITE);

        marginDp=15;
        lineMarginDp=7;

        mContext=context;
        init();
    }

    /**
     * Loads the handle images; it must run before any setBounds or draw call, since both read the
     * reference handle's size.
     */
    private void init() {
        mCropPointDrawable=mContext.getResources().getDrawable(R.drawable.ctrlbar_topleft);
        mCropPointTopLeftDrawable=mContext.getResources().getDrawable(R.drawable.ctrlbar_topleft);
        mCropPointTopRightDrawable=mContext.getResources().getDrawable(R.drawable.ctrlbar_topright);
        mCropPointBottomLeftDrawable=mContext.getResources().getDrawable(R.drawable.ctrlbar_bottomleft);
        mCropPointBottomRightDrawable=mContext.getResources().getDrawable(R.drawable.ctrlbar_bottomright);

        mLinePaint.setTextSize(TCommUtil.sp2px(mContext, 16));
    }
    public int getClipRectWidth(){
        // Bounds width minus marginDp in pixels on both sides. For example, bounds 0..600 with a
        // margin of 45 px give 600-45-45 = 510. The result goes negative when the bounds are
        // narrower than twice the margin.
        int ClipRectWidth=getBounds().right-TCommUtil.dip2px(mContext, marginDp)-(getBounds().left+TCommUtil.dip2px(mContext, marginDp));
        return ClipRectWidth;
    }
    public int getClipRectHeight(){
        int ClipRectHeight=getBounds().bottom-TCommUtil.dip2px(mContext, marginDp)-(getBounds().top+TCommUtil.dip2px(mContext, marginDp));
        return ClipRectHeight;
    }

    public int getCirleWidth(){
        return mCropPointDrawable.getIntrinsicWidth();
    }
    public int getCirleHeight(){
        return mCropPointDrawable.getIntrinsicHeight();
    }

    public void setFreeMode(boolean isFreeMode){
        this.isFreeMode=isFreeMode;
    }
    public boolean getFreeMode(){
        return isFreeMode;
    }
    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int top= getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;
         // Undoes the half-handle growth from setBounds; for example, bounds left 70 with a 40-px
         // wide handle gives a frame left of 90.
         int leftRect=left+mCropPointDrawable.getIntrinsicWidth()/2;
        int topRect= top+mCropPointDrawable.getIntrinsicHeight()/2;
        int rightRect= right-mCropPointDrawable.getIntrinsicWidth()/2;
        int bottomRect= bottom-mCropPointDrawable.getIntrinsicHeight()/2;
        int width= rightRect-leftRect;
        int height= bottomRect-topRect;

        Rect mRect=new Rect(leftRect, topRect, rightRect, bottomRect);
        canvas.drawRect(mRect, mCropLine);
        // Integer division places the thirds lines; a width of 300 gives x offsets of 100 and 200.
        canvas.drawLine(leftRect+width/3, topRect, leftRect+width/3, bottomRect, mLinePaint);
        canvas.drawLine(leftRect+width*2/3, topRect, leftRect+width*2/3, bottomRect, mLinePaint);
        canvas.drawLine(leftRect, topRect+height/3, rightRect, topRect+height/3, mLinePaint);
        canvas.drawLine(leftRect, topRect+height*2/3, rightRect, topRect+height*2/3, mLinePaint);

        // Each handle gets the reference handle's intrinsic size, inset lineMarginDp from its
        // bounds corner; the next three mirror this from the right and/or bottom edge.
        mCropPointDrawable.setBounds(left+TCommUtil.dip2px(mContext, lineMarginDp), top+TCommUtil.dip2px(mContext, lineMarginDp), left+mCropPointDrawable.getIntrinsicWidth()+TCommUtil.dip2px(mContext, lineMarginDp),
                top+mCropPointDrawable.getIntrinsicHeight()+TCommUtil.dip2px(mContext, lineMarginDp));
        mCropPointDrawable.draw(canvas);

        mCropPointTopRightDrawable.setBounds(right-mCropPointDrawable.getIntrinsicWidth()-TCommUtil.dip2px(mContext, lineMarginDp), top+TCommUtil.dip2px(mContext, lineMarginDp),
                right-TCommUtil.dip2px(mContext, lineMarginDp),  top+mCropPointDrawable.getIntrinsicHeight()+TCommUtil.dip2px(mContext, lineMarginDp));
        mCropPointTopRightDrawable.draw(canvas);

        mCropPointBottomLeftDrawable.setBounds(left+TCommUtil.dip2px(mContext, lineMarginDp), bottom-mCropPointDrawable.getIntrinsicHeight()-TCommUtil.dip2px(mContext, lineMarginDp), left+mCropPointDrawable.getIntrinsicWidth()+TCommUtil.dip2px(mContext, lineMarginDp),
                bottom-TCommUtil.dip2px(mContext, lineMarginDp));
        mCropPointBottomLeftDrawable.draw(canvas);

        mCropPointBottomRightDrawable.setBounds(right-mCropPointDrawable.getIntrinsicWidth()-TCommUtil.dip2px(mContext, lineMarginDp), bottom-mCropPointDrawable.getIntrinsicHeight()-TCommUtil.dip2px(mContext, lineMarginDp),
                right-TCommUtil.dip2px(mContext, lineMarginDp),  bottom-TCommUtil.dip2px(mContext, lineMarginDp));
        mCropPointBottomRightDrawable.draw(canvas);

        // Free mode adds an outline inset marginDp from the bounds, which matches the rectangle
        // whose size getClipRectWidth/Height report.
        if (isFreeMode){
            canvas.drawLine(left+TCommUtil.dip2px(mContext, marginDp), top+TCommUtil.dip2px(mContext, marginDp), right-TCommUtil.dip2px(mContext, marginDp),  top+TCommUtil.dip2px(mContext, marginDp), mPaint);
            canvas.drawLine(left+TCommUtil.dip2px(mContext, marginDp), bottom-TCommUtil.dip2px(mContext, marginDp), right-TCommUtil.dip2px(mContext, marginDp), bottom-TCommUtil.dip2px(mContext, marginDp), mPaint);
            canvas.drawLine(left+TCommUtil.dip2px(mContext, marginDp), top+TCommUtil.dip2px(mContext, marginDp), left+TCommUtil.dip2px(mContext, marginDp), bottom-TCommUtil.dip2px(mContext, marginDp), mPaint);
            canvas.drawLine(right-TCommUtil.dip2px(mContext, marginDp), top+TCommUtil.dip2px(mContext, marginDp), right-TCommUtil.dip2px(mContext, marginDp),  bottom-TCommUtil.dip2px(mContext, marginDp), mPaint);
        }

    }

    /**
     * Alpha and colour filter are ignored, so the paints keep their fixed colours.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void setBounds(Rect bounds) {
        // Widens the requested rect by half the handle size on every side, so handles centred on
        // the frame corners fit inside the bounds; for example, (100,100,500,400) with a 40x40
        // handle becomes (80,80,520,420). Only this Rect overload expands;
        // setBounds(int,int,int,int) stores its values as given.
        super.setBounds(new Rect(bounds.left-mCropPointDrawable.getIntrinsicWidth()/2,bounds.top-mCropPointDrawable.getIntrinsicHeight()/2,
                bounds.right+mCropPointDrawable.getIntrinsicWidth()/2,bounds.bottom+mCropPointDrawable.getIntrinsicHeight()/2));
    }

}
