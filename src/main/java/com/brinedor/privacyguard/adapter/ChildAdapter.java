package com.brinedor.privacyguard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import cm.security.booster.applock.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of pictures given by path, each with a check box. The boxes hide while browsing (the start,
 * isShow(true)) and show while choosing (isShow(false)). Which positions are checked is kept in
 * one map for all instances, which the screens read and reset.
 */
public class ChildAdapter extends BaseAdapter {

    /** Pictures of the album are cached in memory only, never copied to a disk cache. */
    static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private final Context context;
    private final List<String> list;
    private List<String> shown;
    private boolean browsing = true;

    public ChildAdapter(Context context, List<String> list, GridView gridView) {
        this.context = context;
        this.list = list;
        shown = new ArrayList<String>(list);
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void isShow(boolean browsing) {
        this.browsing = browsing;
    }

    /** The checked positions among the current items. */
    public List<Integer> getSelectItems() {
        List<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            if (Boolean.TRUE.equals(isSelected.get(i))) {
                items.add(i);
            }
        }
        return items;
    }

    @Override
    public void notifyDataSetChanged() {
        shown = new ArrayList<String>(list);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.album_child_item, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.album_child_image);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.album_child_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mCheckBox.setVisibility(browsing ? View.GONE : View.VISIBLE);
        holder.mCheckBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        show(holder.mImageView, shown.get(position));
        return convertView;
    }

    /** Shows the file at path in view. */
    protected void show(ImageView view, String path) {
        ImageLoader.getInstance().displayImage("file://" + path, view, OPTIONS);
    }

    /** The views of one grid cell. */
    public static class ViewHolder {
        public ImageView mImageView;
        public CheckBox mCheckBox;
    }
}
