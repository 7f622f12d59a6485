/*
 * Custom frame layout that inflates the wall ad layout into itself and fills its title, body,
 * call-to-action button and image from a DuNativeAd. Every constructor runs initView, so the child
 * views are looked up once at construction. loadViewWithAd then binds the ad's text and loads its
 * image through the shared ImageLoader, and registerViewForInteraction hands the content container
 * to the ad object. Callers should bind and register with the same ad.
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

public class ApplockBDAdView extends FrameLayout {

	private final String Ad_TYPE = "Applock_Ad_TYPE";

	RelativeLayout linAdContent;
	TextView nativeAdTitle;
	TextView nativeAdBody;
	ImageView nativeAdImg;
	Button nativeAdCallToAction;

	WallAdViewListener adViewListener;

	public ApplockBDAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ApplockBDAdView(Context mContext) {
		super(mContext);
		initView();
	}

	public ApplockBDAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public void setAdViewListener(WallAdViewListener adViewListener) {
		this.adViewListener = adViewListener;
	}

	public void initView() {
		// Inflating with attachToRoot true makes this view the parent, so the findViewById calls
		// below find the children directly.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_wall_ad, this, true);

		// ads
		linAdContent = (RelativeLayout) findViewById(R.id.lin_ad_content);

		nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
		nativeAdBody = (TextView) findViewById(R.id.native_ad_body);

		nativeAdImg = (ImageView) findViewById(R.id.native_ad_img);

		nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
	}

	public void loadViewWithAd(DuNativeAd nativeAd) {

		try {
			// Clearing the old bitmap first keeps a reused view from showing the previous ad's
			// image while the new one loads.
			nativeAdImg.setImageBitmap(null);
			nativeAdCallToAction.setText(nativeAd.getCallToAction());
			nativeAdTitle.setText(nativeAd.getTitle());
			nativeAdBody.setText(nativeAd.getShortDesc());
			ImageLoader.getInstance().displayImage(nativeAd.getImageUrl(), nativeAdImg);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Exposes the image view so callers can adjust or inspect it after binding.
	 */
	public ImageView getNativeAdImg() {
		return nativeAdImg;
	}

	public void registerViewForInteraction(DuNativeAd duNativeAd) {
		// Registration is skipped if the content container was not found in the inflated layout.
		if (linAdContent != null) {
			duNativeAd.registerViewForInteraction(linAdContent);
		}

	}

	public static interface WallAdViewListener {
		public void onError();

		public void onAdLoaded();

		public void onAdClicked();

		public void onShowAdType(int type);
	}
}
