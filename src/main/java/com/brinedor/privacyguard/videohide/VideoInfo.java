package com.brinedor.privacyguard.videohide;

import com.brinedor.privacyguard.model.ImageBean;

/**
 * One video folder in the album lists: its name, how many videos it holds and the video shown on
 * top; the same shape as a picture folder.
 */
public class VideoInfo extends ImageBean {
}
