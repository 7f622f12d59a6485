package com.brinedor.locker.custom;

import java.util.ArrayList;

import cm.security.booster.applock.R;

/**
 * The key looks a photo password can take (see NumberStyleModel), in the order the style strip
 * shows them.
 */
public class NumberStyleManager {

    private static NumberStyleManager instance;

    public final ArrayList<NumberStyleModel> arrayList = new ArrayList<>();

    public static synchronized NumberStyleManager instance() {
        if (instance == null) {
            instance = new NumberStyleManager();
        }
        return instance;
    }

    private NumberStyleManager() {
        add(R.drawable.number_style_white, 0xFFFFFFFF, 0xCCFFFFFF);
        add(R.drawable.number_style_gold, 0xFFFFD54F, 0xFFFFB300);
        add(R.drawable.number_style_dark, 0xFF212121, 0x00000000);
    }

    private void add(int icon, int textColor, int strokeColor) {
        NumberStyleModel model = new NumberStyleModel();
        model.icon = "drawable://" + icon;
        model.textColor = textColor;
        model.strokeColor = strokeColor;
        arrayList.add(model);
    }
}
