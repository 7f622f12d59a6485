/*
 * A frame-layout item for dragging wallpapers that inflates its layout into itself and finds one
 * image view during construction. Callers reach that image through the getter and set the picture
 * on it themselves.
 */
package com.brinedor.locker.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cm.security.booster.applock.R;

public class WallPaperDragItemView extends FrameLayout {

    private static final String TAG = "WallPaperDragItemView";

    private Context context;

    private ImageView imgBg;

    public WallPaperDragItemView(Context context) {
        super(context);
        initView(context);
    }

    public WallPaperDragItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WallPaperDragItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wallpaper_drag_item, this, true);

        imgBg = (ImageView) findViewById(R.id.imageView1);
    }

    /**
     * Returns the view found in initView, so it is non-null only if the inflated layout holds that
     * id.
     */
    public ImageView getImgBg() {
        return imgBg;
    }

}
