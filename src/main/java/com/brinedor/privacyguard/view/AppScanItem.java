/*
 * Runs the installed-apps row of the guard screen. initScanEvent hands mScanRunnable to the short
 * thread pool. That runnable lists all APKs, compares them with the stored record to find new
 * ones, pads later scans to 1.5 s and posts mHandlerMsg to the Handler given to the constructor.
 * mHandlerMsg updates the row, sets a score of at most 20 and reports it through returnData.
 * clearTask stops a pending post, and onClick and solveRisk handle the user's fix.
 */
package com.brinedor.privacyguard.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.DefaultToSelectActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.activity.GuardMainActivity;
import com.brinedor.privacyguard.activity.NewAppsLockActivity;
import com.brinedor.privacyguard.model.SoftInfo;
import com.brinedor.privacyguard.utils.ApkUtils;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.utils.ThreadManagerUtils;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 扫描应用安全
 */
public class AppScanItem extends BaseScanItem implements View.OnClickListener {
	/**
	 * Runs on a pool thread and only fills fields; all view work is left to mHandlerMsg, so
	 * mHandler must belong to the UI thread.
	 */
	Runnable mScanRunnable = new Runnable() {

		@Override
		public void run() {
			// 当前线程的开始时间
			begin = SystemClock.elapsedRealtime();
			// 获取所有的APK
			allApkPackage = ApkUtils.findAllApks(mContext);

			// 获取有新增数据的APK
			newApkPackage = ApkUtils.contrastRecord(allApkPackage, mContext);

			long end = SystemClock.elapsedRealtime();
			if (!GuardMainActivity.mIsFirstScan) {
				//扫描时间必须大于1500毫秒，不管完成时间
				try {
					// On scans after the first, the item is padded to 1500 ms of wall-clock
					// time. A scan measured at 400 ms sleeps 1100 ms, and one at 2000 ms
					// does not sleep at all.
					Thread.sleep(1500 + begin - end > 0 ? 1500 + begin - end : 0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// mIsRun is cleared by clearTask, so a scan that ends during or after teardown posts
			// nothing and returnData is never called.
			if(mIsRun) {
			    mHandler.post(mHandlerMsg);
	            Log.w("MyFotoLog", "线程app关闭:mHandler");
			}
		}
	};

	/**
	 * With new apps it shows the fix button and a count title and leaves the record alone until
	 * onClick; with none it shows the normal icon, stores the full list and scores 20.
	 */
	Runnable mHandlerMsg = new Runnable() {
		
        @Override
        public void run() {
            if (newApkPackage != null && newApkPackage.size() > 0) {
                pbScanItem.setVisibility(View.INVISIBLE);
                btnScanItemHandler.setVisibility(View.VISIBLE);
                ivScanResultNormal.setVisibility(View.INVISIBLE);
                tvScanItemContent.setVisibility(View.VISIBLE);
                if (newApkPackage.size() > 1) {
                    tvScanItemTitle.setText(String.format(mContext.getResources().getString(R.string.app_scan_result_title_es),
                            newApkPackage.size()));
                } else {
                    tvScanItemTitle.setText(String.format(mContext.getResources().getString(R.string.app_scan_result_title),
                            newApkPackage.size()));
                }
                tvScanItemContent.setText(R.string.app_scan_result_content);
                // Integer division on the new-app count n: n=3 gives 17, n=10 gives 15-5=10, n=20
                // gives 20-10=10, n=29 gives 6, and from n=30 the floor of 5 applies.
                if(newApkPackage.size() < 5) {
                    score = 20 - newApkPackage.size();
                } else if(newApkPackage.size() < 15) {
                    score = 15 - newApkPackage.size()/2;
                } else {
                    if(20 - newApkPackage.size()/2 > 5){
                        score = 20 - newApkPackage.size()/2;
                    } else {
                        score = 5;
                    }
                }
            } else {
                pbScanItem.setVisibility(View.INVISIBLE);
                btnScanItemHandler.setVisibility(View.INVISIBLE);
                ivScanResultNormal.setVisibility(View.VISIBLE);
                tvScanItemTitle.setText(R.string.app_scan_result_normal);

                // An exception from the record update is printed and the score is still set and
                // reported.
                try {
                    ApkUtils.updateQuaryRecord(allApkPackage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                score = 20;
            }
            returnData();
        }
    };
    long begin;
	private Handler mHandler;
	private List<SoftInfo> allApkPackage;
	private ArrayList<SoftInfo> newApkPackage;
	/**
	 * Set true by initData, which runs inside the super constructor before this class's field
	 * initializers; with no initializer here that value survives.
	 */
	private boolean mIsRun;

	public AppScanItem(Context context, Handler handler) {
		super(context);
		mHandler = handler;
	}

	@Override
	public void initData() {
	    mIsRun = true;
		pbScanItem.setVisibility(View.VISIBLE);

		btnScanItemHandler.setClickable(false);
		// setOnClickListener marks the button clickable again after the previous line, so it
		// responds as soon as mHandlerMsg shows it.
		btnScanItemHandler.setOnClickListener(this);
		btnScanItemHandler.setVisibility(View.INVISIBLE);
		btnScanItemHandler.setBackgroundResource(R.drawable.btn_gray);
		ivScanResultNormal.setVisibility(View.INVISIBLE);

		ivScanItemIcon.setImageResource(R.drawable.app_lock);
		tvScanItemContent.setVisibility(View.GONE);
		tvScanItemTitle.setText(R.string.app_scanning);
		btnScanItemHandler.setText(R.string.app_lock_now);

	}

	@Override
	public void initScanEvent() {
		// Resets the score so a rerun starts from zero; every call queues the same runnable
		// instance.
		score = 0;
		ThreadManagerUtils.getShortPool().execute(mScanRunnable);
	}

	@Override
	public void onClick(View view) {
		BrinedorAnalysis.logScanAppsClicked();
		((GuardMainActivity) mContext).btnSolveClick = true;
		Intent intent = null;
		// Without the app-lock initial-setup flag (default false) the user goes to
		// DefaultToSelectActivity instead; either screen receives the new-app list as an ArrayList
		// extra.
		boolean bAppLockCheck = SharedPreferencesUitl.getUserDefaultBool(Constants.APPLOCK_INIT_SET, false);
		if (bAppLockCheck) {
			intent = new Intent(mContext, NewAppsLockActivity.class);
		} else {
			intent = new Intent(mContext, DefaultToSelectActivity.class);
		}
		intent.putExtra(Constants.FLAG_NEW_APP_SERIALIZABLE, newApkPackage);
		((GuardMainActivity) mContext).startActivityForResult(intent, Constants.FLAG_SCAN_NEW_APP);
		((GuardMainActivity) mContext).overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
		// 更新已查询的应用记录
		try {
			// Stores the full list with the same call the no-new-apps branch makes, once the fix
			// screen is opened.
			ApkUtils.updateQuaryRecord(allApkPackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clearTask() {
	    // Clearing mIsRun covers a scan already running, while cancel only covers one still
	    // waiting in the pool.
	    mIsRun = false;
		ThreadManagerUtils.ThreadPoolProxy thread = ThreadManagerUtils.getShortPool();
		if (thread.contains(mScanRunnable)) {
			thread.cancel(mScanRunnable);
		}
	}

	@Override
	public void solveRisk() {
		// Gives back the points this row lost, 20 minus its score: a scan that scored 10 restores
		// 10.
		btnScanItemHandler.setVisibility(View.INVISIBLE);
		ivScanResultNormal.setVisibility(View.VISIBLE);
		tvScanItemContent.setVisibility(View.GONE);
		tvScanItemTitle.setText(R.string.app_scan_result_normal);
		((GuardMainActivity) mContext).restoreScore(20 - score);
	}

}
