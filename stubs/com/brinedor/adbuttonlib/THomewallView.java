/* Stand-in for the adbuttonlib home-wall ad view, which no registry serves: an empty frame that loads and shows no ad of its own. */
package com.brinedor.adbuttonlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class THomewallView extends FrameLayout {
    public THomewallView(Context context) {
        super(context);
    }

    public THomewallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THomewallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdPosition(int position) {
    }

    public void showDefaultAd() {
    }

    public void onAdInReterund(boolean show) {
    }

    public void addNativeAdView(View adView) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addView(adView);
    }

    public void clearAllData() {
    }

    public void recycle() {
        removeAllViews();
    }
}
