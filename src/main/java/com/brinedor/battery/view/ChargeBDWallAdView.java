/*
 * Binds one DuNativeAd onto an inflated card that shows a title, a short description, a
 * call-to-action button label, a main image and an icon. Each constructor inflates the layout into
 * this frame and caches the child views, so loadViewWithBaiDuAd can be called again on the same
 * card to show a new ad. Text is set directly, while both images load through the shared
 * ImageLoader instance.
 */
package com.brinedor.battery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.duapps.ad.DuNativeAd;
import com.brinedor.locker.Utils.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChargeBDWallAdView extends FrameLayout {

	RelativeLayout linAdContent;
	
	TextView nativeAdTitle;
	TextView  nativeAdBody;
	
	ImageView nativeAdImg;
    ImageView nativeIcon;
	Button nativeAdCallToAction;
    

	public ChargeBDWallAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 initView();
	}

	public ChargeBDWallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ChargeBDWallAdView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Inflating with attachToRoot true places the layout's children under this frame. If an id is
	 * not found in the layout, findViewById returns null and that field stays null; binding then
	 * throws, and the catch in loadViewWithBaiDuAd handles it.
	 */
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_chargebd_wall_ad, this, true);
		
		linAdContent = (RelativeLayout)findViewById(R.id.lin_ad_content);
		
		nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
		nativeAdBody = (TextView) findViewById(R.id.native_ad_body);

		nativeAdImg = (ImageView) findViewById(R.id.native_ad_img);
		nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
         nativeIcon=(ImageView)findViewById(R.id.img_icon);
     }
	
	/**
	 * Images are cleared first so a previous ad's pictures do not show while the new ones load.
	 * Empty text fields are cleared, so no text from a previous ad stays on the card.
	 */
	public void loadViewWithBaiDuAd(DuNativeAd ad){
		// Any exception, including one from a null ad or a missing view, is caught and printed.
		// The card can then be left partly filled: for example, a failure at the title step leaves
		// the previous body text with blank images.
		try {
			nativeAdImg.setImageBitmap(null);
		      nativeIcon.setImageBitmap(null);
		    if(!TextUtils.isEmpty(ad.getCallToAction())){
                nativeAdCallToAction.setText(ad.getCallToAction());
           } else {
                nativeAdCallToAction.setText("");
           }
		    
         if(!TextUtils.isEmpty(ad.getTitle())){
                nativeAdTitle.setText(ad.getTitle());
           } else {
                nativeAdTitle.setText("");
           }
         
         if(!TextUtils.isEmpty(ad.getShortDesc())){
         
         	nativeAdBody.setText(ad.getShortDesc());
           } else {
         	nativeAdBody.setText("");
           }
         
         // Both images use the same list display options and pass no size or listener. Loading is
         // asynchronous, so each view stays blank until its bitmap arrives.
         ImageLoader.getInstance().displayImage(ad.getImageUrl(), nativeAdImg, ImageDisplayOptions.getListOptions(), null,null);
         ImageLoader.getInstance().displayImage(ad.getIconUrl(), nativeIcon, ImageDisplayOptions.getListOptions(), null,null);
         
        } catch (Exception e) {
                e.printStackTrace();
        }
        
	}


}
