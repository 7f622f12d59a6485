/*
 * Shows the unused-APK category of the junk-clean list: a header row whose size label sums the
 * APKs the user has ticked, plus an expandable ListView with one checkbox row per APK. update()
 * pulls the current list from CacheCleanUtils, stores it in mAllUnusedApk and recomputes the
 * selected total. The inner adapter reads that same list, and each row checkbox writes isSelected
 * back into it and calls update() again. cleanJunk() deletes the files still selected in the list
 * captured by the last update(), so update() must run before any rows show or anything can be
 * deleted.
 */
package com.brinedor.privacyguard.view.junkclean;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.model.ApkInfo;
import com.brinedor.privacyguard.utils.CacheCleanUtils;
import com.brinedor.privacyguard.utils.FileUtils;
import com.brinedor.privacyguard.view.expandview.ExpandableLayout;

import java.io.File;
import java.util.List;

public class ApkScanItem extends BaseCleanJunScanItem {
    
    /**
     * Assigned inside initData(), which the base constructor calls before this class's own field
     * initializers run; giving these fields an initializer would overwrite the values set there.
     */
    private ListView lvJunkDetails;
    /**
     * Snapshot from the most recent update(); it is null until then, so the adapter reports zero
     * rows and cleanJunk() does nothing.
     */
    private List<ApkInfo> mAllUnusedApk;
    private JunkAdapter mAdapter;

    public ApkScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected void initData() {
        vDivider.setVisibility(View.GONE);
        tvCleanJunkContent.setVisibility(View.VISIBLE);
        tvCleanJunkTitle.setText(R.string.junk_apk);
        tvCleanJunkContent.setText(R.string.junk_selected);
        tvCleanJunkSize.setText("0B");
        // The header checkbox is hidden because selection here is per APK; scanFinish() shows it
        // again, unticked, only when the size label reads exactly "0.00B".
        cbCleanJunk.setVisibility(View.INVISIBLE);
        ivCleanJunkIcon.setImageResource(R.drawable.jun_apk);
        ivCleanJunkDetailIcon.setVisibility(View.VISIBLE);
        
        lvJunkDetails = (ListView) mRootView.findViewById(R.id.lv_junk_details);
        mAdapter = new JunkAdapter(this);
        lvJunkDetails.setAdapter(mAdapter);
        
        // Swaps the arrow icon as the details list opens or closes; a click on the header itself
        // needs no extra work.
        exlyt.setOnHeaderClickedListener(new ExpandableLayout.OnHeaderClickedListener() {
            
            @Override
            public void headerClicked() {
            }

            @Override
            public void openContent() {
                ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_close);
            }

            @Override
            public void closeContent() {
                ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
            }
        });
    }

    @Override
    public void update() {
        // Re-reading the list here also replaces what the adapter rows and cleanJunk() work on.
        mAllUnusedApk = mCacheCleanUtils.getAllUnusedApk();
        mCleanSize = 0;
        // Only ticked entries count: APKs of 1,000, 2,500 and 4,000 bytes with the last one
        // unticked give mCleanSize 3,500.
        for (int i = 0; i < mAllUnusedApk.size(); i++) {
            if (mAllUnusedApk.get(i).isSelected) {
                mCleanSize += mAllUnusedApk.get(i).size;
            } 
        }
        
        String sizeStr = FileUtils.formatFileSize(mCleanSize);
        
        // The formatted size is passed to the junk_selected string resource as its format
        // argument.
        String format = String.format(mContext.getResources().getString(R.string.junk_selected), sizeStr);

        tvCleanJunkContent.setText(format);
        tvCleanJunkSize.setText(sizeStr);
    }

    @Override
    public void scanFinish() {
        // This list is only logged; the rows come from mAllUnusedApk, which update() sets.
        List<ApkInfo> allUnusedApk = mCacheCleanUtils.getAllUnusedApk();
        for (int i = 0; i < allUnusedApk.size(); i++) {
            Log.w("MyFotoLog", allUnusedApk.get(i).apkPath+ ":" + allUnusedApk.get(i).size);
        }
        String size = tvCleanJunkSize.getText().toString();
        // The check compares the formatted label text, so it depends on how
        // FileUtils.formatFileSize renders zero; on a match the details arrow is hidden.
        if ("0.00B".equals(size)) {
            cbCleanJunk.setVisibility(View.VISIBLE);
            cbCleanJunk.setChecked(false);
            ivCleanJunkDetailIcon.setVisibility(View.INVISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public long getCleanJunkSize() {
        // Not gated by mIsSelected; the total depends only on the per-APK ticks counted in
        // update().
        return mCleanSize;
    }

    @Override
    public void cleanJunk() {
        // Selected entries are deleted by their apkPath; unselected entries stay, and the list
        // itself is not changed.
        if (mAllUnusedApk != null && mAllUnusedApk.size() > 0) {
            for (int i = 0; i < mAllUnusedApk.size(); i++) {
                if (mAllUnusedApk.get(i).isSelected) {
                    File file = new File(mAllUnusedApk.get(i).apkPath);
                    FileUtils.deleteFile(file);
                }
                
            }
            
        }
    }
    
    /**
     * Binds rows straight to mAllUnusedApk by position; getItem and getItemId take no part in
     * binding.
     */
    private class JunkAdapter extends BaseAdapter {
        private BaseCleanJunScanItem mJunScanItem;
       
        /**
         * Holds the owning item so that a row toggle can recompute the header total.
         */
        public JunkAdapter(BaseCleanJunScanItem junScanItem) {
            mJunScanItem = junScanItem;
        }

        @Override
        public int getCount() {
            return (mAllUnusedApk != null) ? mAllUnusedApk.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.view_item_junk_details, null);
                viewHolder = new ViewHolder();
                viewHolder.cbJunkDetails = (CheckBox) convertView.findViewById(R.id.cb_junk_details);
                viewHolder.tvJunkDetailsSize = (TextView) convertView.findViewById(R.id.tv_junk_details_size);
                viewHolder.tvJunkDetailsName = (TextView) convertView.findViewById(R.id.tv_junk_details_name);
                viewHolder.ivJunkDetailsIcon = (ImageView) convertView.findViewById(R.id.iv_junk_details_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Damaged APKs have no usable name or icon, so a fixed string and drawable are shown
            // instead.
            if (!mAllUnusedApk.get(position).isDamaged) {
                viewHolder.tvJunkDetailsName.setText(mAllUnusedApk.get(position).appName);
                viewHolder.ivJunkDetailsIcon.setImageDrawable(mAllUnusedApk.get(position).icon);
            } else {
                viewHolder.tvJunkDetailsName.setText(parent.getContext().getResources().getString(R.string.damaged_apk));
                viewHolder.ivJunkDetailsIcon.setImageResource(R.drawable.junk_damaged_apk);
            }
            
            // drop the recycled row's listener so setChecked does not change another item
            viewHolder.cbJunkDetails.setOnCheckedChangeListener(null);
            viewHolder.cbJunkDetails.setChecked(mAllUnusedApk.get(position).isSelected);
            viewHolder.tvJunkDetailsSize.setText(""+ FileUtils.formatFileSize(mAllUnusedApk.get(position).size));
            
            viewHolder.cbJunkDetails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is captured at each bind, so the listener writes to the entry this
                    // row currently shows; update() then refreshes the header size and text.
                    mAllUnusedApk.get(position).isSelected = isChecked;
                    mJunScanItem.update();
                }
            });
            
            return convertView;
        }

        class ViewHolder {
            CheckBox cbJunkDetails;
            ImageView ivJunkDetailsIcon;
            TextView tvJunkDetailsName;
            TextView tvJunkDetailsSize;
        }
    }
    
}
