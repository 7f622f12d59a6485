/*
 * Shows the residual-folder category: a row, ticked by default, whose size is the residual total
 * from CacheCleanUtils. scanFinish() captures the leftover directory list, and cleanJunk() removes
 * each of those directories through the base helper's deleteFileAndDir while the category is
 * ticked. getCleanJunkSize() reports the last update() total, or 0 when unticked.
 */
package com.brinedor.privacyguard.view.junkclean;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.utils.ApkUtils;
import com.brinedor.privacyguard.utils.CacheCleanUtils;
import com.brinedor.privacyguard.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ResidualScanItem extends BaseCleanJunScanItem {
    private List<File> mAllUnusedDir;

    public ResidualScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected void initData() {
        tvCleanJunkTitle.setText(R.string.junk_residual);
        tvCleanJunkContent.setText(R.string.junk_selected);
        tvCleanJunkSize.setText("0B");
        ivCleanJunkIcon.setImageResource(R.drawable.junk_residual);
        ivCleanJunkDetailIcon.setVisibility(View.INVISIBLE);
        mIsSelected = true;
        cbCleanJunk.setVisibility(View.VISIBLE);
        cbCleanJunk.setChecked(mIsSelected);
        cbCleanJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change event inverts the flag; it starts equal to the checkbox state set
                // just above.
                mIsSelected = !mIsSelected;
            }
        });
    }

    @Override
    public void update() {
        long residualSize = mCacheCleanUtils.getResidualSize();
        // Kept so getCleanJunkSize() can report it without asking CacheCleanUtils again.
        mCleanSize = residualSize;
        String sizeStr = FileUtils.formatFileSize(residualSize);
        tvCleanJunkSize.setText(sizeStr);
    }

    @Override
    public void scanFinish() {
        mAllUnusedDir = mCacheCleanUtils.getAllUnusedDir();
        ApkUtils.getAllInstalledApk(mContext);
        for (int i = 0; i < mAllUnusedDir.size(); i++) {
            // Directory sizes are computed here only for the log line.
            Log.w("MyFotoLog",  "Residual : --- : " + mAllUnusedDir.get(i).getAbsolutePath() + ":" + FileUtils.getDirSize(mAllUnusedDir.get(i)));
        }
    }

    @Override
    public void cleanJunk() {
        if (mIsSelected) {
            // Does nothing if scanFinish() has not stored a list yet, since deleteFile() skips
            // null.
            deleteFile(mAllUnusedDir);
        }
    }

    @Override
    public long getCleanJunkSize() {
        return mIsSelected ? mCleanSize : 0;
    }

}
