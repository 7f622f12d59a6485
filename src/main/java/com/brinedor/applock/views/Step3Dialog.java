package com.brinedor.applock.views;

import android.content.Context;

import cm.security.booster.applock.R;

import com.brinedor.locker.views.CustomStyleDialog;

/**
 * The third setup step as a dialog: it explains that App Lock needs usage access to see which app
 * is open, and offers to open that setting.
 */
public class Step3Dialog extends CustomStyleDialog {

    protected Step3Dialog(Context context) {
        super(context);
    }

    /** Builder with the step's own title and text; the caller adds the two buttons. */
    public static class Builder extends CustomStyleDialog.Builder {

        public Builder(Context context) {
            super(context);
            setTitle(context.getString(R.string.step3_title));
            setMessage(context.getString(R.string.step3_usage_access));
        }

        @Override
        public Step3Dialog create() {
            return build(new Step3Dialog(context));
        }
    }
}
