package com.brinedor.privacyguard.videohide;

import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinedor.privacyguard.adapter.GroupHideAdapter;

import java.util.List;

/** Grid of the hidden video folders: a frame of the top video, folder name and count. */
public class GroupHideVideoAdapter extends GroupHideAdapter {

    public GroupHideVideoAdapter(Context context, List<VideoInfo> list, GridView gridView) {
        super(context, list, gridView);
    }

    @Override
    protected void show(ImageView view, String path) {
        ChildVideoAdapter.thumbnail(view, path);
    }
}
