/*
 * Custom frame layout that inflates the wall ad layout into itself and fills its title, body,
 * call-to-action button and cover image from a com.facebook.ads NativeAd. Each constructor runs
 * initView, so the child views are resolved once. loadViewWithAd binds the text fields and lets
 * the SDK download the cover image into the image view. registerViewForInteraction then passes the
 * content container to the same ad object.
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

public class ApplockFBAdView extends FrameLayout {

	private final String Ad_TYPE = "Applock_Ad_TYPE";

	RelativeLayout linAdContent;
	TextView nativeAdTitle;
	TextView nativeAdBody;
	ImageView nativeAdImg;
	Button nativeAdCallToAction;

	WallAdViewListener adViewListener;

	public ApplockFBAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ApplockFBAdView(Context mContext) {
		super(mContext);
		initView();
	}

	public ApplockFBAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public void setAdViewListener(WallAdViewListener adViewListener) {
		this.adViewListener = adViewListener;
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching the inflated layout to this view lets findViewById resolve the children from
		// here.
		inflater.inflate(R.layout.view_wall_ad, this, true);

		// ads
		linAdContent = (RelativeLayout) findViewById(R.id.lin_ad_content);

		nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
		nativeAdBody = (TextView) findViewById(R.id.native_ad_body);

		nativeAdImg = (ImageView) findViewById(R.id.native_ad_img);

		nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
	}

	public void loadViewWithAd(NativeAd nativeAd) {

		try {
			// Clears the previous image first, so a reused view does not show a stale picture
			// before the new cover arrives.
			nativeAdImg.setImageBitmap(null);
			nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
			nativeAdTitle.setText(nativeAd.getAdTitle());
			nativeAdBody.setText(nativeAd.getAdBody());
			// The cover image goes to the SDK's static downloadAndDisplayImage, which loads it
			// into the given image view.
			NativeAd.Image image = nativeAd.getAdCoverImage();
			NativeAd.downloadAndDisplayImage(image, nativeAdImg);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ImageView getNativeAdImg() {
		return nativeAdImg;
	}

	public void registerViewForInteraction(NativeAd nativeAd) {
		// Guards against a layout that lacks the content container, in which case no view is
		// registered.
		if (linAdContent != null) {
			nativeAd.registerViewForInteraction(linAdContent);
		}
	}

	public static interface WallAdViewListener {
		public void onError();

		public void onAdLoaded();

		public void onAdClicked();

		public void onShowAdType(int type);
	}
}
