package com.brinedor.battery.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

/**
 * The charging screen's clock: the time in the phone's 12/24-hour format, redrawn at every new
 * minute between start() and stop().
 */
public class CustomClock extends TextView {

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            setText(DateFormat.getTimeFormat(getContext()).format(new Date(now)));
            postDelayed(this, 60000 - now % 60000);
        }
    };

    public CustomClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        removeCallbacks(tick);
    }
}
