/*
 * Checks whether the call interception service is running and shows the outcome as one row of the
 * privacy scan, worth up to 5 points. initData resets the row to a scanning state, and
 * initScanEvent runs mScanRunnable on the short thread pool. That runnable does the check, pads
 * the time out to 1.5 seconds unless this is the first scan, and posts mHandlerMsg to the handler
 * given to the constructor. mHandlerMsg then updates the views and sets score. clearTask keeps a
 * pending result from being posted, onClick opens the interception settings for a result, and
 * solveRisk marks the row resolved and gives the lost points back to GuardMainActivity.
 */
package com.brinedor.privacyguard.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.activity.GuardMainActivity;
import com.brinedor.privacyguard.activity.blacknumber.HarassmentSettingActivity;
import com.brinedor.privacyguard.blacknumber.BlackNumberDao;
import com.brinedor.privacyguard.blacknumber.ServiceStatusUtils;
import com.brinedor.privacyguard.utils.ThreadManagerUtils;
import com.tencent.mm.sdk.platformtools.Log;

/**
 * 骚扰拦截项
 * 
 * @filename HarassScanItem.java
 */
public class HarassScanItem extends BaseScanItem implements View.OnClickListener {

    private Handler mHandler;

    /**
     * Set true by initData and false by clearTask; the scan thread reads it just before posting,
     * so once clearTask has run before that read, no result is posted and the views stay as they
     * are.
     */
    private boolean mIsRun;

    /**
     * Written on the pool thread from inspectHarass and read by mHandlerMsg after the post; true
     * means the interception service is not running, which counts as a risk.
     */
    private boolean mInspectHarass;

    private long begin;

    BlackNumberDao dao;

    Context context;

    public HarassScanItem(Context context, Handler handler) {
        super(context);
        this.mHandler = handler;
        this.context = context;
        dao = new BlackNumberDao(context);
    }

    @Override
    public void initData() {
        mIsRun = true;
        // 初始化数据
        btnScanItemHandler.setOnClickListener(this);
        view.setVisibility(View.INVISIBLE);
        pbScanItem.setVisibility(View.VISIBLE);
        ivScanItemIcon.setImageResource(R.drawable.harass_inter);
        // setOnClickListener above makes the button clickable, so it is switched off after that
        // call; only mHandlerMsg switches it back on, and only when a risk is found.
        btnScanItemHandler.setClickable(false);
        btnScanItemHandler.setVisibility(View.INVISIBLE);
        btnScanItemHandler.setBackgroundResource(R.drawable.btn_gray);
        ivScanResultNormal.setVisibility(View.INVISIBLE);
        tvScanItemContent.setVisibility(View.GONE);
        tvScanItemTitle.setText(R.string.harass_inter);
        btnScanItemHandler.setText(R.string.harms_open);
    }

    @Override
    public void initScanEvent() {
        // 实际扫描扫描
        ThreadManagerUtils.getShortPool().execute(mScanRunnable);
    }

    Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the inherited score before the check; mHandlerMsg sets the final value on the
            // handler's thread.
            score = 0;
            // This is wall-clock time, so the pad below counts the whole time the check took.
            begin = SystemClock.elapsedRealtime();
            mInspectHarass = inspectHarass();
            long end = SystemClock.elapsedRealtime();
            // The sleep is 1500 minus the time the check took, floored at 0: a 400 ms check sleeps
            // 1100 ms, and a 2000 ms check does not sleep. On the first scan no pad is added and
            // the result is posted at once.
            if (!GuardMainActivity.mIsFirstScan) {
                try {
                    Thread.sleep(1500 - (end) + begin > 0 ? 1500 - (end) + begin
                            : 0);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged; the code still goes on to the mIsRun
                    // check and may post.
                    e.printStackTrace();
                    Log.w("MyFotoLog", "线程harass关闭:InterruptedException");
                }
            }
            // Views may only be changed on the thread that created them, so the result is handed
            // to the handler instead of being applied on this pool thread.
            if (mIsRun) {
                mHandler.post(mHandlerMsg);
                Log.w("MyFotoLog", "线程haras关闭:mHandler");
            }
        }
    };

    Runnable mHandlerMsg = new Runnable() {
        @Override
        public void run() {
            // 设置扫描完成后的界面效果
            if (mInspectHarass) {
                // 显示处理
                pbScanItem.setVisibility(View.INVISIBLE);
                btnScanItemHandler.setVisibility(View.VISIBLE);
                btnScanItemHandler.setClickable(true);
                ivScanResultNormal.setVisibility(View.INVISIBLE);
                tvScanItemTitle.setText(R.string.harms_scan_result);
                score = 0;
            } else {
                // 不显示处理
                pbScanItem.setVisibility(View.INVISIBLE);
                btnScanItemHandler.setVisibility(View.INVISIBLE);
                ivScanResultNormal.setVisibility(View.VISIBLE);
                tvScanItemTitle.setText(R.string.harms_scan_result_normal);
                // A running service keeps the full 5 points and a missing one scores 0, so
                // solveRisk's 5 − score returns 5 points after a risk and 0 when nothing was
                // wrong.
                score = 5;
            }
            // Runs after score is set on either branch.
            returnData();
        }
    };

    /**
     * @return 拦截服务未运行时为true（存在风险）
     */
    private boolean inspectHarass() {
        // The service is looked up by its class name as a string, so moving or renaming
        // CallInterceptService means changing this literal as well.
        return !ServiceStatusUtils.isServiceRunning(context,
                "com.brinedor.privacyguard.blacknumber.CallInterceptService");
    }

    @Override
    public void onClick(View v) {
        BrinedorAnalysis.logScanHarassClicked();
        onBtnInterceptClicked();
    }

    /**
     * mContext must be a GuardMainActivity because it is cast to one; FLAG_SCAN_HARASS is the
     * request code that comes back to that activity's result callback.
     */
    private void onBtnInterceptClicked() {
        ((GuardMainActivity) mContext).btnSolveClick = true;
        // Marks that the user chose to resolve. The request code sets this item's result apart from
        // the picture and WiFi items.
        Intent iIntercept = new Intent(mContext,
                HarassmentSettingActivity.class);
        ((GuardMainActivity) mContext).startActivityForResult(iIntercept, Constants.FLAG_SCAN_HARASS);
        ((Activity) mContext).overridePendingTransition(
                R.anim.center_scale_in, R.anim.hold);
    }

    @Override
    public void clearTask() {
        // The flag covers a run already under way; the cancel below is only tried while the short
        // pool still reports the runnable.
        mIsRun = false;
        ThreadManagerUtils.ThreadPoolProxy shortPool = ThreadManagerUtils
                .getShortPool();
        if (shortPool.contains(mScanRunnable)) {
            shortPool.cancel(mScanRunnable);
        }
    }

    @Override
    public void solveRisk() {
        // Shows the row as safe and gives back 5 − score; after a risk the score is 0, so 5 points
        // return.
        btnScanItemHandler.setVisibility(View.INVISIBLE);
        ivScanResultNormal.setVisibility(View.VISIBLE);
        tvScanItemTitle.setText(R.string.harms_scan_result_normal);
        ((GuardMainActivity) mContext).restoreScore(5 - score);

    }

}
