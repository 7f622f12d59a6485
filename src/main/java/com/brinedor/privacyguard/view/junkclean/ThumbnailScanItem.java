/*
 * Shows the thumbnail category: a row, ticked by default, whose size label and mCleanSize come
 * from CacheCleanUtils.getThumbnailSize() on each update(). scanFinish() stores the thumbnail file
 * list, and cleanJunk() deletes it through the base helper only while the category is ticked.
 */
package com.brinedor.privacyguard.view.junkclean;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.utils.CacheCleanUtils;
import com.brinedor.privacyguard.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ThumbnailScanItem extends BaseCleanJunScanItem {
    private List<File> mAllThumbnailFile;

    public ThumbnailScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected void initData() {
        tvCleanJunkTitle.setText(R.string.junk_thumbnail);
        tvCleanJunkContent.setText(R.string.junk_selected);
        tvCleanJunkSize.setText("0B");
        ivCleanJunkIcon.setImageResource(R.drawable.junk_thumbnail);
        ivCleanJunkDetailIcon.setVisibility(View.INVISIBLE);
        mIsSelected = true;
        cbCleanJunk.setVisibility(View.VISIBLE);
        cbCleanJunk.setChecked(mIsSelected);
        cbCleanJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change event inverts the flag, which starts matching the checkbox state set
                // just above.
                mIsSelected = !mIsSelected;
            }
        });
    }

    @Override
    public void update() {
        long thumbnailSize = mCacheCleanUtils.getThumbnailSize();
        String sizeStr = FileUtils.formatFileSize(thumbnailSize);
        
        mCleanSize =thumbnailSize;
        
        tvCleanJunkSize.setText(sizeStr);
    }

    @Override
    public void scanFinish() {
        // Without this call cleanJunk() sees a null list and deletes nothing.
        mAllThumbnailFile = mCacheCleanUtils.getAllThumbnailFile();
    }

    @Override
    public void cleanJunk() {
        if (mIsSelected) {
            deleteFile(mAllThumbnailFile);
        }
    }

    @Override
    public long getCleanJunkSize() {
        // Returns 0 when unticked so the category adds nothing to the total.
        return mIsSelected ? mCleanSize:0;
    }
    
    
}
