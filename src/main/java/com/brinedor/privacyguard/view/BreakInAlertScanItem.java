/*
 * Runs the break-in alert row. The scan runs on a short-pool thread, reads only the take-photo
 * switch (default on), pads later scans to 1.5 s and posts mHandlerMsg to the given Handler.
 * mHandlerMsg shows the open button and scores 0 when the switch is off, or the normal icon and 10
 * when it is on, then reports through returnData. onClick opens the intruder screen for a result,
 * and solveRisk gives back the missing points.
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
import com.brinedor.privacyguard.activity.IntruderMainActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.utils.ThreadManagerUtils;
import com.tencent.mm.sdk.platformtools.Log;

public class BreakInAlertScanItem extends BaseScanItem implements View.OnClickListener {
    Runnable mScanRunnable = new Runnable() {

		@Override
		public void run() {
        	// Reset on the pool thread at each run; mHandlerMsg sets it again, so this value only
        	// stands when the result is never posted.
        	score = 0;
        	
    		// 当前线程的开始时间
    		begin = SystemClock.elapsedRealtime();
            mSwitchTakePhoto = SharedPreferencesUitl.getUserDefaultBool(
                    Constants.SwitchTakePhoto, true);
    		long end = SystemClock.elapsedRealtime();
			if (!GuardMainActivity.mIsFirstScan) {
        	// 扫描时间必须大于1500毫秒，不管完成时间
        	try {
        		// Sleeps 1500 ms minus the time spent reading the setting, never below
        		// zero.
        		Thread.sleep(1500 + begin - end > 0 ? 1500 + begin
        				- end : 0);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        		Log.w("MyFotoLog", "线程break关闭:InterruptedException");
        	}
        }
        	// clearTask clears mIsRun, so a scan finishing after teardown posts nothing.
        	if(mIsRun) {
        	    mHandler.post(mHandlerMsg);
                Log.w("MyFotoLog", "线程break关闭:mHandler");
        	}
		}
	};
	
	Runnable mHandlerMsg = new Runnable() {
		
        @Override
        public void run() {
            if (!mSwitchTakePhoto) {
                pbScanItem.setVisibility(View.INVISIBLE);
                btnScanItemHandler.setVisibility(View.VISIBLE);
                // initData left the button unclickable; it is enabled only in this branch, when
                // the switch is off.
                btnScanItemHandler.setClickable(true);
                ivScanResultNormal.setVisibility(View.INVISIBLE);
                tvScanItemTitle.setText(R.string.break_in_alert);
                score = 0;
            } else {
                pbScanItem.setVisibility(View.INVISIBLE);
                btnScanItemHandler.setVisibility(View.INVISIBLE);
                ivScanResultNormal.setVisibility(View.VISIBLE);
                tvScanItemTitle.setText(R.string.break_in_alert);
                score = 10;
            }
            returnData();
        }
    };
    long begin;
    private Handler mHandler;
    private boolean mSwitchTakePhoto;
    /**
     * Stays true from initData, which runs inside the super constructor; an initializer here would
     * reset it after that call.
     */
    private boolean mIsRun;

	public BreakInAlertScanItem(Context context, Handler handler) {
		super(context);
		mHandler = handler;
	}

	@Override
	public void initData() {
	    mIsRun = true;
		btnScanItemHandler.setOnClickListener(this);
		pbScanItem.setVisibility(View.VISIBLE);

		// Must follow setOnClickListener, which makes the view clickable itself; in the other
		// order the hidden button would stay clickable.
		btnScanItemHandler.setClickable(false);
		btnScanItemHandler.setVisibility(View.INVISIBLE);
		btnScanItemHandler.setBackgroundResource(R.drawable.btn_gray);
		ivScanResultNormal.setVisibility(View.INVISIBLE);

		ivScanItemIcon.setImageResource(R.drawable.break_in_alert);
		tvScanItemContent.setVisibility(View.GONE);
		tvScanItemTitle.setText(R.string.break_in_alert);
		btnScanItemHandler.setText(R.string.harms_open);
	}

	@Override
	public void initScanEvent() {
		ThreadManagerUtils.getShortPool().execute(mScanRunnable);
	}

	@Override
	public void onClick(View view) {
		BrinedorAnalysis.logScanBreakInAlertClicked();
		((GuardMainActivity) mContext).btnSolveClick = true;
		Intent intent = new Intent(mContext, IntruderMainActivity.class);
		((GuardMainActivity) mContext).startActivityForResult(intent,
				Constants.FLAG_SCAN_BREAK_IN);
		((Activity) mContext).overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	@Override
	public void clearTask() {
	    // mIsRun covers a run already in progress; cancel covers one still queued.
	    mIsRun = false;
		ThreadManagerUtils.ThreadPoolProxy thread = ThreadManagerUtils.getShortPool();
		if(thread.contains(mScanRunnable)) {
			thread.cancel(mScanRunnable);
		}
	}

	@Override
	public void solveRisk() {
		// Restores 10 minus the score: 10 after a scan with the switch off, 0 when it was already
		// on.
		btnScanItemHandler.setVisibility(View.INVISIBLE);
		ivScanResultNormal.setVisibility(View.VISIBLE);
		tvScanItemTitle.setText(R.string.break_in_alert);
		((GuardMainActivity) mContext).restoreScore(10 - score);
	}

}
