package com.brinedor.locker.custom;

/**
 * A look for the keys of a photo password: the color of the digits and of the key frames, and
 * the icon the style strip shows.
 */
public class NumberStyleModel {

    public String icon;

    public int textColor;

    public int strokeColor;
}
