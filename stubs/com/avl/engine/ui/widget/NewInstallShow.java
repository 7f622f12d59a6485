/* Stand-in for the AVL antivirus engine (no registry serves it): the alert for a threat found in a new install. */
package com.avl.engine.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.avl.avllibrary.R;

public class NewInstallShow extends Dialog {

    public NewInstallShow(Context context) {
        super(context);
        setTitle(R.string.avl_new_install_title);
    }

    /** Shows the threat view from AVLEngine.getInstallScanView. */
    public void addview(View view) {
        setContentView(view);
    }
}
