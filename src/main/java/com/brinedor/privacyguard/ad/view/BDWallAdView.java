/*
 * Shows one native ad in a fixed layout. Every constructor inflates the layout and finds its
 * title, body, image, icon and call-to-action views. loadViewWithAd fills those views from a
 * DuNativeAd, and registerViewForInteraction hands the content container to the ad so the ad can
 * handle clicks on it.
 */
package com.brinedor.privacyguard.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.duapps.ad.DuNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BDWallAdView extends FrameLayout {

	public BDWallAdView(Context context) {
		super(context);
		initView();
	}

	public BDWallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BDWallAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}


	private final String Ad_TYPE = "Wall_Ad_TYPE";

	TextView nativeAdTitle;
	TextView nativeAdBody;
	ImageView nativeAdImg;
	ImageView nativeAdIcon;
	Button nativeAdCallToAction;
	RelativeLayout linAdContent;

	/**
	 * Inflating with attachToRoot true adds the layout as a child of this view, which is why
	 * findViewById on this view finds the ad views; each call adds one more copy of the layout.
	 */
	public void initView() {

		LayoutInflater wmInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		wmInflater.inflate(R.layout.view_ad_after_clean, this, true);
		linAdContent = (RelativeLayout) findViewById(R.id.lin_ad_content);
		nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
		nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
		nativeAdImg = (ImageView) findViewById(R.id.native_ad_img);
		nativeAdIcon = (ImageView) findViewById(R.id.native_ad_icon);
		nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
		
	}

	

	public void loadViewWithAd(DuNativeAd nativeAd) {
		try {
			
			
			// Clears both images first, so the view does not keep the previous ad's pictures while
			// the new URLs load.
			nativeAdImg.setImageBitmap(null);
			nativeAdIcon.setImageBitmap(null);

			// Set the Text.
			nativeAdCallToAction.setText(nativeAd
					.getCallToAction());
			nativeAdTitle.setText(nativeAd.getTitle());
			nativeAdBody.setText(nativeAd.getShortDesc());

			
			// ImageLoader fetches each URL in the background and sets the bitmap into the given
			// ImageView once it is ready.
			ImageLoader.getInstance().displayImage(nativeAd.getImageUrl(),nativeAdImg);
			ImageLoader.getInstance().displayImage(nativeAd.getIconUrl(),nativeAdIcon);			
			
			
		} catch (Exception e) {
			// Any failure here, such as a null ad, is printed and swallowed, which can leave the
			// view partly filled.
			e.printStackTrace();
			
		}

	}
	
	public void registerViewForInteraction(DuNativeAd duNativeAd) {
		// linAdContent is null only if the inflated layout has no lin_ad_content view; in that
		// case nothing is registered for clicks.
		if (linAdContent != null) {
			
			duNativeAd.registerViewForInteraction(linAdContent);
		}


	}
	



}
