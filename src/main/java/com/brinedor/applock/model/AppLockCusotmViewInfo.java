package com.brinedor.applock.model;

import java.util.List;

/**
 * A photo password screen: the ten photo keys, the four indicator dots and the keys' pressed
 * colors (used as in AppLockNumberViewInfo).
 */
public class AppLockCusotmViewInfo {

    public List<AppLockCustomButtonInfo> numberInfos;

    public int[] selectBgColor;

    public List<AppLockCustomIndicatorInfo> indicatorInfos;
}
