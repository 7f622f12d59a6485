package com.brinedor.privacyguard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Small circular spinner shown on a scan row while that row is being scanned; a plain
 * indeterminate platform progress bar.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
