/*
 * Presents one native ad inside a fixed layout. Each constructor inflates the layout and looks up
 * the views for the title, body, cover image, icon and call-to-action. loadViewWithAd copies the
 * ad's texts and images into those views, and registerViewForInteraction passes the content
 * container to the ad so the ad can react to taps on it.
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

import com.facebook.ads.NativeAd;

public class FBWallAdView extends FrameLayout {

	public FBWallAdView(Context context) {
		super(context);
		initView();
	}

	public FBWallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FBWallAdView(Context context, AttributeSet attrs, int defStyle) {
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
	 * attachToRoot true makes the inflated layout a child of this FrameLayout, so the findViewById
	 * calls below search inside it; every call to this method inflates another copy.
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

	

	public void loadViewWithAd(NativeAd nativeAd) {
		try {
			
			
			// Empties both image views before filling them, so a reused view shows no stale ad
			// pictures while the downloads run.
			nativeAdImg.setImageBitmap(null);
			nativeAdIcon.setImageBitmap(null);

			// Set the Text.
			nativeAdCallToAction.setText(nativeAd
					.getAdCallToAction());
			nativeAdTitle.setText(nativeAd.getAdTitle());
			nativeAdBody.setText(nativeAd.getAdBody());

			// The static helper downloads each image and sets it on the given view: the cover
			// image goes into the large image view and the icon into the small one.
			final  NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
			NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdImg);

			final  NativeAd.Image adIconImage = nativeAd.getAdIcon();
			NativeAd.downloadAndDisplayImage(adIconImage, nativeAdIcon);
			
		} catch (Exception e) {
			// Exceptions, for example from a null ad, are only printed, so the view may be left
			// partly filled.
			e.printStackTrace();
			
		}

	}
	
	public void registerViewForInteraction(NativeAd nativeAd) {
		// Registration is skipped when the layout has no lin_ad_content view.
		if (linAdContent != null) {
			
			nativeAd.registerViewForInteraction(linAdContent);
		}


	}
	



}
