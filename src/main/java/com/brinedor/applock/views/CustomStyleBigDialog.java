package com.brinedor.applock.views;

import android.content.Context;

import com.brinedor.locker.views.CustomStyleDialog;

/**
 * The larger confirm dialog: like {@link CustomStyleDialog} with bigger message text whose
 * gravity can be chosen.
 */
public class CustomStyleBigDialog extends CustomStyleDialog {

    protected CustomStyleBigDialog(Context context) {
        super(context);
    }

    /** Builder that also takes the message gravity. */
    public static class Builder extends CustomStyleDialog.Builder {

        public Builder(Context context) {
            super(context);
            messageSize = 18;
        }

        public Builder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        @Override
        public CustomStyleBigDialog create() {
            return build(new CustomStyleBigDialog(context));
        }
    }
}
