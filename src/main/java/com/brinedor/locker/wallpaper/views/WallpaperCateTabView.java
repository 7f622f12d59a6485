/*
 * A category tab that inflates its own layout holding one title view. Selection changes only the
 * title colour: solid white when selected and translucent white when not. setText guards against
 * null.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

public class WallpaperCateTabView extends FrameLayout {

    private static final String TAG = "NewsCateView";

    private TextView txtTitle;

    public WallpaperCateTabView(Context context) {
        super(context);
        initView();
    }

    public WallpaperCateTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WallpaperCateTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_wallpaper_category, this, true);

        txtTitle = (TextView)findViewById(R.id.title);
    }

    @Override
    public void setSelected(boolean selected) {
        // Unselected text is white with alpha 168 of 255, about 66% opacity. The colour is set
        // before super.setSelected, so the text updates even when the state does not change.
        txtTitle.setTextColor(selected ? Color.WHITE : Color.argb(168, 255, 255, 255));
        super.setSelected(selected);
    }

    public void setText(CharSequence text) {
        // Null or empty text becomes "", so the old title is cleared rather than kept.
        txtTitle.setText(TextUtils.isEmpty(text) ? "" : text);
    }

}
