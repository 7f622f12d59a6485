/*
 * Shows the WiFi state that GuardMainActivity keeps in the static mWifiSecretyStatus as one row of
 * the privacy scan, worth up to 10 points. initData resets the row, and initScanEvent runs
 * mScanRunnable on the short thread pool. That runnable does no check of its own: it only waits
 * unless this is the first scan, then posts mHandlerMsg to the constructor's handler. mHandlerMsg
 * reads the flag and sets the views and score. onClick opens WifiScanActivity for a result,
 * clearTask keeps a pending post from happening, and solveRisk returns the lost points.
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
import com.brinedor.privacyguard.activity.WifiScanActivity;
import com.brinedor.privacyguard.utils.ThreadManagerUtils;
import com.tencent.mm.sdk.platformtools.Log;

/**
 * WiFi扫描项
 * 
 * @filename WifiScanItem.java
 */
public class WifiScanItem extends BaseScanItem implements View.OnClickListener {

    private Handler mHandler;

    private long begin;

    /**
     * True from initData until clearTask; read on the pool thread right before the post.
     */
    private boolean mIsRun;

    public WifiScanItem(Context context, Handler handler) {
        super(context);
        this.mHandler = handler;
    }

    @Override
    public void initData() {
        mIsRun = true;
        // 初始化数据
        btnScanItemHandler.setOnClickListener(this);
        pbScanItem.setVisibility(View.VISIBLE);
        // setOnClickListener above makes the button clickable, so it is switched off after that
        // call; only the risk branch of mHandlerMsg switches it back on.
        btnScanItemHandler.setClickable(false);
        btnScanItemHandler.setVisibility(View.INVISIBLE);
        btnScanItemHandler.setBackgroundResource(R.drawable.btn_gray);
        ivScanResultNormal.setVisibility(View.INVISIBLE);
        ivScanItemIcon.setImageResource(R.drawable.wifi_security);
        tvScanItemContent.setVisibility(View.GONE);
        tvScanItemTitle.setText(R.string.wifi_security);
        btnScanItemHandler.setText(R.string.wifi_risk_solve);
    }

    @Override
    public void initScanEvent() {
        // 实际扫描扫描
        ThreadManagerUtils.getShortPool().execute(mScanRunnable);
    }

    Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            score = 0;
            // begin and end are read one after the other from thread CPU time with nothing between
            // them, so end − begin is about 0 and the sleep below is close to the full 1500 ms.
            begin = SystemClock.currentThreadTimeMillis();
            long end = SystemClock.currentThreadTimeMillis();
            // On the first scan there is no wait, so the post follows almost at once.
            if (!GuardMainActivity.mIsFirstScan) {
                try {
                    Thread.sleep(1500 - (end) + begin > 0 ? 1500 - (end) + begin
                            : 0);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged; the mIsRun check and post still follow.
                    e.printStackTrace();
                    Log.w("MyFotoLog", "线程wifi关闭:InterruptedException");
                }
            }
            if (mIsRun) {
                mHandler.post(mHandlerMsg);
                Log.w("MyFotoLog", "线程wifi关闭:mHandler");
            }
        }
    };

    Runnable mHandlerMsg = new Runnable() {
        @Override
        public void run() {
            // The static flag is read when this runs on the handler's thread, not when the scan
            // started, so its value at that moment decides the row.
            if (GuardMainActivity.mWifiSecretyStatus) {
                // 不显示处理
                pbScanItem.setVisibility(View.INVISIBLE);
                btnScanItemHandler.setVisibility(View.INVISIBLE);
                ivScanResultNormal.setVisibility(View.VISIBLE);
                tvScanItemTitle.setText(R.string.wifi_security);
                // A secure state keeps the full 10 points and the other branch scores 0, so
                // solveRisk returns 10 after a risk and 0 otherwise.
                score = 10;
            } else {
                // 显示处理
                pbScanItem.setVisibility(View.INVISIBLE);
                btnScanItemHandler.setVisibility(View.VISIBLE);
                btnScanItemHandler.setClickable(true);
                ivScanResultNormal.setVisibility(View.INVISIBLE);
                tvScanItemTitle.setText(R.string.wifi_unscan);
                score = 0;
            }
            // Runs after score is set on either branch.
            returnData();
        }
    };

    @Override
    public void clearTask() {
        mIsRun = false;
        ThreadManagerUtils.ThreadPoolProxy shortPool = ThreadManagerUtils
                .getShortPool();
        if (shortPool.contains(mScanRunnable)) {
            shortPool.cancel(mScanRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        // 点击手动处理WiFi风险
        BrinedorAnalysis.logScanWifiClicked();
        ((GuardMainActivity) mContext).btnSolveClick = true;
        // mContext must be a GuardMainActivity because it is cast to one; FLAG_SCAN_WIFI tells
        // this result apart in that activity's result callback.
        Intent iPlug = new Intent(mContext, WifiScanActivity.class);
        ((GuardMainActivity) mContext).startActivityForResult(iPlug, Constants.FLAG_SCAN_WIFI);
        ((Activity) mContext).overridePendingTransition(
                R.anim.center_scale_in, R.anim.hold);
    }

    @Override
    public void solveRisk() {
        // Shows the row as secure and gives back 10 − score, which is 10 points after the risk
        // branch.
        btnScanItemHandler.setVisibility(View.INVISIBLE);
        ivScanResultNormal.setVisibility(View.VISIBLE);
        tvScanItemTitle.setText(R.string.wifi_security);
        ((GuardMainActivity) mContext).restoreScore(10 - score);

    }

}
