/*
 * Base for one category row of the junk-clean screen: the constructor inflates a shared row
 * layout, caches its header views, then calls the subclass's initData() to fill them. Subclasses
 * then provide update() to refresh the size, scanFinish() to collect scan results,
 * getCleanJunkSize() to report the total, and cleanJunk() to delete, all through the shared
 * CacheCleanUtils.
 */
package com.brinedor.privacyguard.view.junkclean;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.utils.CacheCleanUtils;
import com.brinedor.privacyguard.utils.FileUtils;
import com.brinedor.privacyguard.view.expandview.ExpandableLayout;

import java.io.File;
import java.util.List;

public abstract class BaseCleanJunScanItem {
    protected Context mContext;
    protected CacheCleanUtils mCacheCleanUtils;
    public View mRootView;
    /**
     * Byte total last computed by update() in the subclass.
     */
    protected long mCleanSize;
    /**
     * Category-level tick used by subclasses that show the header checkbox.
     */
    protected boolean mIsSelected;
    
    protected ImageView ivCleanJunkIcon;
    protected TextView tvCleanJunkTitle;
    protected TextView tvCleanJunkContent;
    protected TextView tvCleanJunkSize;
    public ImageView ivCleanJunkDetailIcon;
    protected CheckBox cbCleanJunk;
    protected View vDivider;
    public ExpandableLayout exlyt;
    
    public BaseCleanJunScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        mContext = context;
        mCacheCleanUtils = cacheCleanUtils;
        // initView() runs first so initData() finds the header views already assigned; initData()
        // runs before any subclass field initializer or constructor body.
        mRootView = initView();
        initData();
    }

    protected View initView() {
        View view = View.inflate(mContext, R.layout.view_item_clean_junk, null);
        exlyt = (ExpandableLayout) view.findViewById(R.id.exlyt);
        ivCleanJunkIcon = (ImageView) view.findViewById(R.id.iv_clean_junk_icon);
        tvCleanJunkTitle = (TextView) view.findViewById(R.id.tv_clean_junk_title);
        tvCleanJunkContent = (TextView) view.findViewById(R.id.tv_clean_junk_content);
        tvCleanJunkSize = (TextView) view.findViewById(R.id.tv_clean_junk_size);
        ivCleanJunkDetailIcon = (ImageView) view.findViewById(R.id.iv_clean_junk_detail_icon);
        cbCleanJunk = (CheckBox) view.findViewById(R.id.cb_clean_junk);
        vDivider = view.findViewById(R.id.v_clean_junk_divider);
        return view;
    }
    
    protected abstract void initData();
    public abstract void update();
    public abstract void scanFinish();
    public abstract long getCleanJunkSize();
    public abstract void cleanJunk();
    
    /**
     * A null list is skipped, so cleaning before results are collected deletes nothing; each entry
     * goes through deleteFileAndDir, so directories can be passed as well as files.
     */
    protected void deleteFile(List<File> files){
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                FileUtils.deleteFileAndDir(files.get(i));
            }
        }
    }
}
