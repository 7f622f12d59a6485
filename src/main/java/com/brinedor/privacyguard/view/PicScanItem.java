/*
 * Finds images in external storage that a saved record does not list, and shows their count as one
 * row of the privacy scan, worth up to 25 points. initData resets the row, and initScanEvent runs
 * mScanRunnable on the short thread pool. That runnable builds mPicMap and mNewList, pads the time
 * to 1.5 seconds unless this is the first scan, and posts mHandlerMsg to the constructor's
 * handler. mHandlerMsg shows and scores the count, and when nothing is new it rewrites the record
 * from mPicMap. onClick hands mNewList to NewPhotoActivity and also rewrites the record; clearTask
 * keeps a pending result from being posted, and solveRisk returns the lost points.
 */
package com.brinedor.privacyguard.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.activity.GuardMainActivity;
import com.brinedor.privacyguard.activity.NewPhotoActivity;
import com.brinedor.privacyguard.utils.QueryMediaUtils;
import com.brinedor.privacyguard.utils.ThreadManagerUtils;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 私密相册扫描项
 * 
 * @filename PicScanItem.java
 */
public class PicScanItem extends BaseScanItem implements View.OnClickListener {

    private Handler mHandler;

    /**
     * Entries returned by contrastRecordList for this scan; its size drives the title, the score
     * and the risk decision. mScanRunnable sets it before posting, so it is in place by the time
     * mHandlerMsg runs.
     */
    private ArrayList<String> mNewList;

    /**
     * True from initData until clearTask; checked on the pool thread right before the post.
     */
    private boolean mIsRun;

    /**
     * MediaStore image map from this scan, kept so the record can be rewritten from it after a
     * clean scan or after a click.
     */
    private HashMap<String, List<String>> mPicMap;

    private QueryMediaUtils mQueryMediaUtils;

    public PicScanItem(Context context, Handler handler) {
        super(context);
        mQueryMediaUtils = new QueryMediaUtils();
        this.mHandler = handler;
    }

    @Override
    public void initData() {
        mIsRun = true;
        // 初始化数据
        btnScanItemHandler.setOnClickListener(this);
        pbScanItem.setVisibility(View.VISIBLE);
        // setOnClickListener above makes the button clickable, so it is switched off after that
        // call; only a non-empty result switches it back on.
        btnScanItemHandler.setClickable(false);
        btnScanItemHandler.setVisibility(View.INVISIBLE);
        btnScanItemHandler.setBackgroundResource(R.drawable.btn_gray);
        ivScanResultNormal.setVisibility(View.INVISIBLE);
        ivScanItemIcon.setImageResource(R.drawable.private_album);
        tvScanItemContent.setVisibility(View.GONE);
        tvScanItemTitle.setText(R.string.pic_scanning);
        btnScanItemHandler.setText(R.string.pic_hide_now);
    }

    @Override
    public void initScanEvent() {
        // 实际扫描扫描
        ThreadManagerUtils.getShortPool().execute(mScanRunnable);
    }

    Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            // This is uptime, so the pad below counts the whole query, waiting included.
            long begin = SystemClock.uptimeMillis();
            // The record path here is the same literal used by both updateQuaryRecord calls below,
            // so all three must change together.
            mPicMap = mQueryMediaUtils.getPicMap(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            mNewList = mQueryMediaUtils.contrastRecordList(mPicMap,
                    "/Android/data/cm.security.booster.applock/file/image.txt");
            long end = SystemClock.uptimeMillis();
            // Padding is 1500 − (end − begin) ms, or 0 when the query took 1.5 s or more; on the
            // first scan there is no pad.
            if (!GuardMainActivity.mIsFirstScan) {
                try {
                    Thread.sleep(1500 - (end) + begin > 0 ? 1500 - (end) + begin
                            : 0);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged; the mIsRun check and post still follow.
                    e.printStackTrace();
                    Log.w("MyFotoLog", "线程pic关闭:InterruptedException");
                }
            }
            if (mIsRun) {
                mHandler.post(mHandlerMsg);
                Log.w("MyFotoLog", "线程pic关闭:mHandler");
            }
        }
    };

    Runnable mHandlerMsg = new Runnable() {
        @Override
        public void run() {
            // 设置扫描完成后的界面效果
            score = 0;
            // Any entry in mNewList counts as a risk; an empty list shows the normal state and the
            // full score.
            if (mNewList.size() > 0) {
                // 发现新图片
                pbScanItem.setVisibility(View.INVISIBLE);
                btnScanItemHandler.setVisibility(View.VISIBLE);
                btnScanItemHandler.setClickable(true);
                ivScanResultNormal.setVisibility(View.INVISIBLE);
                tvScanItemContent.setVisibility(View.VISIBLE);
                // More than one entry uses the _es string and exactly one uses the singular
                // string; both are formatted with the count.
                if (mNewList.size() > 1) {
                    tvScanItemTitle.setText(String.format(mContext
                            .getResources().getString(
                                    R.string.pic_scan_result_title_es), mNewList
                                    .size()));
                } else {
                    tvScanItemTitle.setText(String.format(mContext
                            .getResources().getString(
                                    R.string.pic_scan_result_title), mNewList
                                    .size()));
                }
                tvScanItemContent.setText(R.string.pic_scan_result_content);
                // 设置得分
                if (mNewList.size() <= 5) {
                    // The score falls with the count n. For 1 to 5 it is 25 − n, so 3 gives 22.
                    // For 6 to 29 it is 20 − n/3 with integer division, so 6 gives 18 and 29 gives
                    // 11. For 30 or more, 25 − n is at most −5, so the score is 5.
                    score = 25 - mNewList.size();
                } else if (mNewList.size() < 30) {
                    score = 20 - mNewList.size() / 3;
                } else {
                    score = 25 - mNewList.size() > 2 ? 25 - mNewList.size() : 5;
                }
            } else {
                // 正常
                pbScanItem.setVisibility(View.INVISIBLE);
                btnScanItemHandler.setVisibility(View.INVISIBLE);
                ivScanResultNormal.setVisibility(View.VISIBLE);
                tvScanItemTitle.setText(R.string.pic_scan_result_normal);
                // With nothing new, the record is rewritten from this scan's map; a failure is
                // only printed, and the score is still set to 25.
                try {
                    mQueryMediaUtils.updateQuaryRecord(mPicMap,
                            "/Android/data/cm.security.booster.applock/file/image.txt");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                score = 25;
            }
            // Runs after score is set on either branch.
            returnData();
        }
    };

    @Override
    public void onClick(View v) {
        // 点击手动处理私密相册
        BrinedorAnalysis.logScanPicsClicked();
        ((GuardMainActivity) mContext).btnSolveClick = true;
        // mContext must be a GuardMainActivity because it is cast to one; mNewList goes to
        // NewPhotoActivity as a string list extra under FLAG_NEW_PIC_SERIALIZABLE.
        Intent iPlug = new Intent(mContext, NewPhotoActivity.class);
        iPlug.putStringArrayListExtra(Constants.FLAG_NEW_PIC_SERIALIZABLE,
                mNewList);
        ((GuardMainActivity) mContext).startActivityForResult(iPlug, Constants.FLAG_SCAN_NEW_PIC);
        ((Activity) mContext).overridePendingTransition(
                R.anim.center_scale_in, R.anim.hold);
        try {
            // startActivityForResult returns at once, so the record is rewritten from mPicMap on
            // the click itself and not after the activity's result; failures are only printed.
            mQueryMediaUtils.updateQuaryRecord(mPicMap,
                    "/Android/data/cm.security.booster.applock/file/image.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearTask() {
        // The flag covers a run already under way; the cancel is only tried while the short pool
        // still reports the runnable.
        mIsRun = false;
        ThreadManagerUtils.ThreadPoolProxy shortPool = ThreadManagerUtils
                .getShortPool();
        if (shortPool.contains(mScanRunnable)) {
            shortPool.cancel(mScanRunnable);
        }
    }

    @Override
    public void solveRisk() {
        // Shows the row as normal and gives back 25 − score: with 3 new images the score was 22,
        // so 3 points return.
        btnScanItemHandler.setVisibility(View.INVISIBLE);
        ivScanResultNormal.setVisibility(View.VISIBLE);
        tvScanItemContent.setVisibility(View.GONE);
        tvScanItemTitle.setText(R.string.pic_scan_result_normal);
        ((GuardMainActivity) mContext).restoreScore(25 - score);
    }

}
