package com.brinedor.privacyguard.view.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout of two children: a header, and the content below it that a click on the
 * header opens and closes. The content starts closed.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnHeaderClickedListener {
        void headerClicked();

        void openContent();

        void closeContent();
    }

    private OnHeaderClickedListener mListener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hide();
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = !isOpened();
                getChildAt(1).setVisibility(open ? VISIBLE : GONE);
                if (mListener != null) {
                    mListener.headerClicked();
                    if (open) {
                        mListener.openContent();
                    } else {
                        mListener.closeContent();
                    }
                }
            }
        });
    }

    public void setOnHeaderClickedListener(OnHeaderClickedListener listener) {
        mListener = listener;
    }

    public boolean isOpened() {
        return getChildAt(1).getVisibility() == VISIBLE;
    }

    /** Closes the content without telling the listener. */
    public void hide() {
        getChildAt(1).setVisibility(GONE);
    }
}
