package com.brinedor.privacyguard.adapter;

import android.content.Context;
import android.widget.GridView;

import com.brinedor.privacyguard.model.ImageBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/** Grid of the hidden picture folders: top picture, folder name and count. */
public class GroupHideAdapter extends CameraTitleAdapter {

    public GroupHideAdapter(Context context, List<? extends ImageBean> list, GridView gridView) {
        super(context, list);
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }
}
