/*
 * Shows the cache category: one row, ticked by default, whose size is the sum of app cache files,
 * system cache and log files as reported by CacheCleanUtils. scanFinish() captures the file lists
 * that cleanJunk() later deletes, while update() only reads the size totals, so the two do not
 * depend on each other. Deleting removes the cache and log file lists through the base helper,
 * then leaves system cache to CacheCleanUtils.cleanCache().
 */
package com.brinedor.privacyguard.view.junkclean;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.model.CacheListItem;
import com.brinedor.privacyguard.utils.CacheCleanUtils;
import com.brinedor.privacyguard.utils.FileUtils;

import java.io.File;
import java.util.List;

public class CacheScanItem extends BaseCleanJunScanItem {
    private List<File> mAllCacheFile;
    private List<CacheListItem> mAllSysCacheFile;
    private List<File> mAllLogFile;

    public CacheScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected void initData() {
        tvCleanJunkTitle.setText(R.string.junk_cache);
        tvCleanJunkContent.setText(R.string.junk_selected);
        tvCleanJunkSize.setText("0B");
        ivCleanJunkIcon.setImageResource(R.drawable.junk_cache);
        
        ivCleanJunkDetailIcon.setVisibility(View.INVISIBLE);
        // Starts selected so the category is included in cleaning unless the user unticks it.
        mIsSelected = true;
        cbCleanJunk.setVisibility(View.VISIBLE);
        cbCleanJunk.setChecked(mIsSelected);
        cbCleanJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change event inverts mIsSelected instead of copying isChecked; it starts
                // equal to the checkbox state set just above.
                mIsSelected = !mIsSelected;
            }
        });
    }

    @Override
    public void update() {
        long cacheFileSize = mCacheCleanUtils.getCacheFileSize();
        long sysCacheSize = mCacheCleanUtils.getSysCacheSize();
        long logFileSize = mCacheCleanUtils.getLogFileSize();
        
        // Example: 10,000,000 + 2,000,000 + 500,000 bytes gives mCleanSize 12,500,000, and the
        // label shows the same sum formatted.
        mCleanSize = cacheFileSize+sysCacheSize+logFileSize;
        
        String sizeStr = FileUtils.formatFileSize(cacheFileSize+sysCacheSize+logFileSize);
        tvCleanJunkSize.setText(sizeStr);
    }

    @Override
    public void scanFinish() {
        mAllCacheFile = mCacheCleanUtils.getAllCacheFile();
        for (int i = 0; i < mAllCacheFile.size(); i++) {
            Log.w("MyFotoLog",mAllCacheFile.get(i).getAbsolutePath() + ":" +mAllCacheFile.get(i).length());
        }
        // System cache entries are only logged by package and size; they are not passed to
        // deleteFile().
        mAllSysCacheFile = mCacheCleanUtils.getAllSysCacheFile();
        for (int i = 0; i < mAllSysCacheFile.size(); i++) {
            Log.w("MyFotoLog",mAllSysCacheFile.get(i).packageName + ":" +mAllSysCacheFile.get(i).cacheSize);
        }
        mAllLogFile = mCacheCleanUtils.getAllLogFile();
        for (int i = 0; i < mAllLogFile.size(); i++) {
            Log.w("MyFotoLog",mAllLogFile.get(i).getAbsolutePath() + ":" +mAllLogFile.get(i).length());
        }
    }

    @Override
    public void cleanJunk() {
        if (mIsSelected) {
            deleteFile(mAllCacheFile);
            deleteFile(mAllLogFile);
            // System cache is cleared through CacheCleanUtils rather than by file paths.
            mCacheCleanUtils.cleanCache();
        }
    }

    @Override
    public long getCleanJunkSize() {
        // Reports 0 when unticked so the category drops out of the total to clean.
        return mIsSelected ? mCleanSize:0;
    }
    
    
}
