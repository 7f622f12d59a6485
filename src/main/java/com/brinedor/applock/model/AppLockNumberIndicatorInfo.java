package com.brinedor.applock.model;

/**
 * Look of one dot of the entered-digits indicator.
 */
public class AppLockNumberIndicatorInfo {

    /** Ring color while the dot is empty. */
    public int normalColor;

    /** Fill color of an entered digit when the key reports no color of its own. */
    public int selectColor;
}
