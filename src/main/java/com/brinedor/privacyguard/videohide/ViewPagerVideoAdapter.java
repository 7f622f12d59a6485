package com.brinedor.privacyguard.videohide;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of hidden videos, one per path, each showing a frame; tapping a page plays its video in
 * VideoPlayerActivity. The viewer changes its list and then calls notifyDataSetChanged, so the
 * pages follow a copy taken then and are rebuilt.
 */
public class ViewPagerVideoAdapter extends PagerAdapter {

    private final ArrayList<String> paths;
    private final Context context;
    private ArrayList<String> shown;

    public ViewPagerVideoAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
        shown = new ArrayList<String>(paths);
    }

    @Override
    public void notifyDataSetChanged() {
        shown = new ArrayList<String>(paths);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String path = shown.get(position);
        ImageView page = new ImageView(context);
        ChildVideoAdapter.thumbnail(page, path);
        page.setOnClickListener(v -> context.startActivity(
                new Intent(context, VideoPlayerActivity.class).putExtra("position", path)));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
