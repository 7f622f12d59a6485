/*
 * Compound view showing one password style thumbnail with an in-use marker. setModel loads the
 * model's icon and shows the marker only when the model's styleId equals the stored
 * CurrentPasswordMode preference, which defaults to 0. A tap on the thumbnail passes the current
 * model to the registered listener.
 */
package com.brinedor.locker.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.locker.Utils.ImageDisplayOptions;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PasswordStyleItemView extends RelativeLayout {	
	/**
	 * Optional; with no listener set, taps on the thumbnail are ignored.
	 */
	private ItemViewLisener lisener;

	private ImageView imgThumb;
	private ImageView imguse;
	
	public interface ItemViewLisener
	{
		void onClickInfo(PasswordStyleModel model);
	}
	
	public void setItemLisener(ItemViewLisener lisener)
	{
		this.lisener = lisener;
	}
	
	private PasswordStyleModel mode;
	
	public PasswordStyleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public PasswordStyleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public PasswordStyleItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this RelativeLayout
		// itself.
		inflater.inflate(R.layout.view_cus_password_style_item, this, true);
	  
		imgThumb = (ImageView) findViewById(R.id.img_thumb);
        imguse = (ImageView) findViewById(R.id.img_use);
		imgThumb.setOnClickListener(new AblumItemClickLisener());
	}

	
	public void setModel(PasswordStyleModel model){
		mode = model;
        // A null model leaves the previous image and marker unchanged.
        if (mode != null) {
            displayImageView(imgThumb, mode);

            // For example, a stored value of 5 shows the marker on the style with id 5. A style
            // with id 0 shows it while the preference has never been set.
            int currentCusPassStyleId = SharedPreferencesUitl.getUserDefaultInteger(Constants.CurrentPasswordMode, 0);
            
			if (currentCusPassStyleId == mode.styleId){
				  imguse.setVisibility(View.VISIBLE);
			} else{
                imguse.setVisibility(View.GONE);
            }
        }

	}

	private static void displayImageView(ImageView imageView,
			PasswordStyleModel model) {
		if (imageView != null && model != null) {

			// The URL tag skips reloading when the same icon is bound again. The tag is set before
			// the load starts.
			Object urlTag = imageView.getTag(R.id.image_loader_url);
			if (urlTag == null
					|| (urlTag != null && !urlTag.equals(model.icon))) {
				
				imageView.setTag(R.id.image_loader_url, model.icon);
                ImageLoader.getInstance().displayImage(model.icon, imageView,ImageDisplayOptions.getListOptions(),null,null);
            }
		} else {
			imageView.setImageBitmap(null);
		}

	}
	
	public PasswordStyleModel getModel() {
		return mode;
	}
	
	/**
	 * Passes the model as it is at click time, which is null if setModel was never called.
	 */
	private class AblumItemClickLisener implements View.OnClickListener
{

	@Override
	public void onClick(View v) {
		if (lisener != null)
		{
			PasswordStyleModel model = getModel();
			
			lisener.onClickInfo(model);
		}
	}
	
		
	}
}
