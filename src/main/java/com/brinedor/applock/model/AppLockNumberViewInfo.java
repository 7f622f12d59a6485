package com.brinedor.applock.model;

import java.util.List;

/**
 * Look of a theme's password screen: the ten number keys, the four indicator dots, the colors
 * keys light up in when pressed and the color of the tip text.
 */
public class AppLockNumberViewInfo {

    public List<AppLockNumberButtonInfo> numberInfos;

    /**
     * Pressed colors of the keys: digit d uses selectBgColor[d % length]. The entered dot takes
     * the same color.
     */
    public int[] selectBgColor;

    public List<AppLockNumberIndicatorInfo> indicatorInfos;

    public int tipTextColor;
}
