package com.brinedor.photoselector.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The photo selector's action bar; its title and buttons come from the layout.
 */
public class CommonActionBarView extends LinearLayout {

    public CommonActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
