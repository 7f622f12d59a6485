/* Stand-in for the AVL antivirus engine, which no registry serves: initializes nothing and reports success. */
package com.avl.engine;

import android.content.Context;
import android.util.Log;

public class AVLEngine {
    private AVLEngine() {
    }

    public static int Init(Context context) {
        Log.d("AVLEngine", "Init (stand-in, no engine)");
        return 0;
    }
}
