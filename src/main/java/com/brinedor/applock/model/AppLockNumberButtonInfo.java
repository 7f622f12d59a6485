package com.brinedor.applock.model;

/**
 * Look of one key of a theme's number pad: the digit it enters and its colors. A color of 0
 * means that part is not drawn.
 */
public class AppLockNumberButtonInfo {

    /** The digit the key enters, "0" to "9". */
    public String numberValue;

    public int textColor;

    /** Fill of the key's circle while not pressed. */
    public int bgColor;

    /** Ring around the key's circle. */
    public int strokeColor;
}
