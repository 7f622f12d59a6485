package com.brinedor.privacyguard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.model.ImageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** List of picture folders for the folder chooser: top picture, folder name and count. */
public class CameraTitleAdapter extends BaseAdapter {

    private final Context context;
    private final List<? extends ImageBean> list;

    public CameraTitleAdapter(Context context, List<? extends ImageBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.album_folder_item, null);
        }
        ImageBean folder = list.get(position);
        ((TextView) convertView.findViewById(R.id.album_folder_name)).setText(folder.getFolderName());
        ((TextView) convertView.findViewById(R.id.album_folder_count)).setText("(" + folder.getImageCounts() + ")");
        show((ImageView) convertView.findViewById(R.id.album_folder_image), folder.getTopImagePath());
        return convertView;
    }

    /** Shows the file at path in view. */
    protected void show(ImageView view, String path) {
        ImageLoader.getInstance().displayImage("file://" + path, view, ChildAdapter.OPTIONS);
    }
}
