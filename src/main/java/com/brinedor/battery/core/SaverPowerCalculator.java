package com.brinedor.battery.core;

import android.content.Context;

/**
 * The charging screen's time calculator, one per process. The screen only takes hold of it.
 */
public class SaverPowerCalculator {

    private static SaverPowerCalculator instance;

    private SaverPowerCalculator() {
    }

    public static synchronized SaverPowerCalculator getInstance(Context context) {
        if (instance == null) {
            instance = new SaverPowerCalculator();
        }
        return instance;
    }
}
