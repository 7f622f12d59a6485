/* Stand-in for the Facebook Audience Network native ad, which no registry serves: holds no ad, so every field is null. */
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd {
    public static class Image {
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }
}
