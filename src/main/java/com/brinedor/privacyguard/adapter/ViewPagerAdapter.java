package com.brinedor.privacyguard.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages of full-screen pictures, one per path. The viewer changes its list and then calls
 * notifyDataSetChanged, so the pages follow a copy taken then and are rebuilt.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> paths;
    private ArrayList<String> shown;

    public ViewPagerAdapter(ArrayList<String> paths, Context context, FragmentManager fm) {
        super(fm);
        this.paths = paths;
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
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("path", shown.get(position));
        Fragment page = new Page();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** One picture filling the page. */
    public static class Page extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView view = new ImageView(inflater.getContext());
            ImageLoader.getInstance().displayImage("file://" + getArguments().getString("path"), view,
                    ChildAdapter.OPTIONS);
            return view;
        }
    }
}
