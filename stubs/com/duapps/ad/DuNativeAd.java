/* Stand-in for the DU ad network native ad, which no registry serves: holds no ad, so every field is null. */
package com.duapps.ad;

import android.view.View;

public class DuNativeAd {
    public String getTitle() {
        return null;
    }

    public String getShortDesc() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }
}
