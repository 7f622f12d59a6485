package com.brinedor.privacyguard.videohide;

import android.content.Context;
import android.widget.ImageView;

import com.brinedor.privacyguard.adapter.CameraTitleAdapter;

import java.util.List;

/** List of video folders for the folder chooser: a frame of the top video, folder name and count. */
public class VideoTitleAdapter extends CameraTitleAdapter {

    public VideoTitleAdapter(Context context, List<VideoInfo> list) {
        super(context, list);
    }

    @Override
    protected void show(ImageView view, String path) {
        ChildVideoAdapter.thumbnail(view, path);
    }
}
