package com.brinedor.locker.theme.views.model;

import java.util.List;

/**
 * Look of a locker theme's number screen: its keys, the keys' pressed colors, the indicator dots
 * and the colors of the tip and cancel texts.
 */
public class ThemeNumberViewInfo {

    public List<ThemeNumberInfo> numberInfos;

    /** Pressed colors of the keys: digit d uses selectBgColor[d % length]. */
    public int[] selectBgColor;

    public List<ThemeIndicatorInfo> indicatorInfos;

    public int cancelTextColor;

    public int tipTextColor;
}
