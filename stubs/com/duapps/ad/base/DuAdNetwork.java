/* Stand-in for the DU ad network SDK, which no registry serves: initializes nothing and loads no ad. */
package com.duapps.ad.base;

import android.content.Context;
import android.util.Log;

public class DuAdNetwork {
    private DuAdNetwork() {
    }

    public static void init(Context context, String configJson) {
        Log.d("DuAdNetwork", "init, no ads will be served");
    }
}
