package com.instamag.model;

/**
 * A photo composition: how many photos a password style is built from.
 */
public class TPhotoComposeInfo {

    public int imageCount;
}
