/*
 * Displays one theme as a clickable thumbnail plus a marker shown when that theme's id matches the
 * stored Constants.CurrentThemeID. setModel records the ThemeInfo, loads its picture through
 * ImageLoader and sets the marker; a thumbnail tap reports the recorded model to the listener set
 * with setItemLisener.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.locker.Utils.ImageDisplayOptions;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.NumberProgressBar;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * 功能：自定义显示Theme视图的View
 */

public class ThemeItemView extends RelativeLayout {
	private static final String TAG = "ThemeItemView";

	private ImageView imgThumb;	
	private ImageView imguse;
	private NumberProgressBar progressBar;
	private ImageView imgSelected;
	private Context context;

	private ThemeInfo callTheme;

	public ThemeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		
	}

	public ThemeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ThemeItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public NumberProgressBar getProgressBar() {
		return progressBar;
	}
	

	public void setItemLisener(AblumlibItemViewLisener lisener) {
		this.lisener = lisener;
	}
	
	public interface AblumlibItemViewLisener {
        public void onClickInfo(ThemeInfo  callThemeInfo);
    }

    private AblumlibItemViewLisener lisener;

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);		
		// Attaching to this RelativeLayout puts the layout's views under it, so the findViewById
		// calls below find them.
		inflater.inflate(R.layout.view_theme_item, this, true);
		// 页面布局
		imgThumb = (ImageView) findViewById(R.id.img_thumb);
		progressBar = (NumberProgressBar) findViewById(R.id.progress);
		imguse=(ImageView) findViewById(R.id.img_use);
		imgThumb.setOnClickListener(new AblumItemClickLisener());
	}

	// 设置数据源
	public void setModel(ThemeInfo  callTheme) {
		// Stored even when null, so a later click reports null; a null model leaves the image and
		// marker as they were.
		this.callTheme = callTheme;
		if (callTheme != null ) {
			displayImageView(imgThumb, callTheme);
			// -1 is returned when nothing is stored, so the marker shows only if a saved id equals
			// this theme's.
			int currentThemeId=SharedPreferencesUitl.getUserDefaultInteger(Constants.CurrentThemeID, -1);
			if (currentThemeId==callTheme.themeId) {
				imguse.setVisibility(View.VISIBLE);
			}
			else {
				imguse.setVisibility(View.GONE);
			}
		}
	}

	// 显示ImageView控件
		private static void displayImageView(ImageView imageView, ThemeInfo themInfo) {
			if (imageView != null && themInfo != null) {
				String picUrl;
				
				if (themInfo.fromType == 1) {
					picUrl = themInfo.iconUrl;
				}else if (ThemeManager.instance().isExistMagThemeById(themInfo.themeId) || ThemeManager.instance().isExistWallpaperThemeById(themInfo.themeId)) {
					picUrl = "file:///" + ThemeFileUtils.getFileFullPath(ThemeInfo.getFolderName(themInfo.themeId))+"/"+themInfo.iconUrl;
				} else {
					picUrl = themInfo.iconUrl;
				}
				
				// The last requested URL sits in the tag, so rebinding the same theme starts no
				// new load.
				Object newObj = imageView.getTag(R.id.image_loader_url);
				if (newObj == null || newObj != null && !newObj.equals(picUrl)) {
					imageView.setTag(R.id.image_loader_url, picUrl);

					ImageLoader
							.getInstance()
							.displayImage(
									picUrl,
									imageView,
									ImageDisplayOptions.getListOptions(),
									null, null);
				}

			} else {
				imageView.setImageBitmap(null);
			}
		}

	public ThemeInfo getModel() {
		return callTheme;
	}
	
	private class AblumItemClickLisener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (lisener != null) {
                // Read at click time, so the listener gets the theme set last.
                ThemeInfo model = getModel();
                lisener.onClickInfo(model);
            }
        }
    }

}
