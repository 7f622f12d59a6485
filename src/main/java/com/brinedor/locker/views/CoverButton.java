/*
 * Tile with an icon and a title whose background shows its selection: translucent white when
 * unselected, opaque white when selected. Every constructor inflates the layout and then calls
 * setSelected(false), so a new tile starts with the translucent background.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.locker.Utils.ColorUtil;

public class CoverButton extends FrameLayout {
	private TextView txtTitle;
	private ImageView imgView;
	private static final String TAG = "CoverButton";
	/**
	 * Instance initializers run before the constructor bodies, so both colors are ready when the
	 * constructors call setSelected(false).
	 */
	private int BUTTON_BACKGROUND_COLOR = ColorUtil.RGBACOLOR(0xff, 0xff, 0xff, 0.58f);
	private int BUTTON_SELECTED_BACKGROUND_COLOR = ColorUtil.RGBACOLOR(0xff, 0xff, 0xff, 1.0f);

	public CoverButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		setSelected(false);
	}

	public CoverButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		setSelected(false);
	}

	public CoverButton(Context context) {
		super(context);
		initView();
		setSelected(false);
	}

	private void initView() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_cover_item, this, true);
		imgView = (ImageView) findViewById(R.id.icon);
		txtTitle = (TextView) findViewById(R.id.title);

	}

	public void setText(String text) {
		// Null or empty text is ignored and the previous title stays.
		if(!TextUtils.isEmpty(text)){
			txtTitle.setText(text);
		}
	}

	public void setDrawableId(int resourceId) {
		// The drawable goes on the icon's background, not its image source.
		imgView.setBackgroundResource(resourceId);
	}

	@Override
	public void setSelected(boolean selected) {

		if (selected) {
			setBackgroundColor(BUTTON_SELECTED_BACKGROUND_COLOR);
		} else {
			setBackgroundColor(BUTTON_BACKGROUND_COLOR);
		}
		super.setSelected(selected);
	}

}
