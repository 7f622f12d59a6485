package com.brinedor.locker.custom;

/**
 * A photo-password style in the style list: its id (the photo theme's id) and its icon's address.
 */
public class PasswordStyleModel {

    public int styleId;

    public String icon;
}
