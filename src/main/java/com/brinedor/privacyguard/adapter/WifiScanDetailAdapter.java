/*
 * Shows a list of strings as scan-detail rows. Each row has a text, a progress indicator and a
 * completion icon, and the indicator and icon are hidden on every bind. getView stores the row's
 * current position in its public ScanViewHolder tag and appends every row view it returns to
 * mViewList. getItem reads from mViewList, not from the strings.
 */
package com.brinedor.privacyguard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.view.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

public class WifiScanDetailAdapter extends BaseAdapter {
    private List<String> mList = new ArrayList<String>();
    private List<View> mViewList  = new ArrayList<View>();
    /**
     * Copies the given strings into the adapter's own list; a null argument throws
     * NullPointerException.
     */
    public WifiScanDetailAdapter(List<String> mList){
        this.mList.addAll(mList);
    }

    /**
     * Replaces every string with the new list and triggers a redraw.
     */
    public void setData(List<String> list){
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Evaluates to mList.size() in both branches; an empty list gives 0.
        int length = (mList.size() != 0) ? mList.size():0;
        return length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry of mViewList at this index, which is a row view in the order getView
        // appended them, not the string at position.
        return mViewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ScanViewHolder scanViewHolder;
        if(convertView == null){
            convertView = View.inflate(parent.getContext(),R.layout.view_wifi_scan_item,null);
            scanViewHolder = new ScanViewHolder();
            scanViewHolder.tv = (TextView) convertView.findViewById(R.id.tv_item_wifi_scan);
            scanViewHolder.pb = (ProgressBarCircularIndeterminate) convertView.findViewById(R.id.pb_item_wifi_scan);
            scanViewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_item_wifi_scan_complete);
        } else {
            scanViewHolder = (ScanViewHolder) convertView.getTag();
        }
        // The position is updated and the tag set on every bind, whether the row is new or
        // recycled, so the holder always names the string the row now shows.
        scanViewHolder.position = position;
        convertView.setTag(scanViewHolder);

        scanViewHolder.tv.setText(mList.get(position));
        // Both views start hidden; INVISIBLE keeps their space in the layout, so the row does not
        // resize when one of them is shown.
        scanViewHolder.pb.setVisibility(View.INVISIBLE);
        scanViewHolder.iv.setVisibility(View.INVISIBLE);
        // Appends the returned view on every call, whether the view was just inflated or recycled.
        mViewList.add(convertView);
        return convertView;
    }
    /**
     * 每个Item显示View
     */
    public static class ScanViewHolder{
        public TextView tv;
        public ProgressBarCircularIndeterminate pb;
        public ImageView iv;
        /**
         * Index in mList of the string this row last displayed, written by getView.
         */
        public int position;
    }
}
