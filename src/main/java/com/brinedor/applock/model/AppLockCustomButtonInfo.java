package com.brinedor.applock.model;

/**
 * A key of a photo password: a number key that shows one of the user's photos.
 */
public class AppLockCustomButtonInfo extends AppLockNumberButtonInfo {

    /** Path of the photo file; null draws a plain key. */
    public String imagePath;
}
