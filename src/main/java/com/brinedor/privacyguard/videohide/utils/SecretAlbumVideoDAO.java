package com.brinedor.privacyguard.videohide.utils;

import android.content.Context;
import android.provider.MediaStore;

import com.brinedor.privacyguard.picturehide.SecretAlbumDAO;

/** The private album's hidden videos: kept like the hidden pictures, in their own table and folder. */
public class SecretAlbumVideoDAO extends SecretAlbumDAO {

    public SecretAlbumVideoDAO(Context context) {
        super(context, "video", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }
}
