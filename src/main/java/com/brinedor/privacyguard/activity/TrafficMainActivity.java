/*
 * Shows this month's and today's mobile data use, the per-day amount left and a ring gauge of plan
 * use, all read from the "mobile_data_setting" preferences and filled in only while the data
 * monitor switch is on. initTrafficData fills the text fields and stores the remaining amount in
 * remain, which the reset dialog reuses. setProgressBar draws the ring. Both run on create, after
 * the reset dialog confirms, and on restart when another screen has set "isresetdata", which is
 * then cleared. The header icons and rows open the settings and sort screens.
 */
package com.brinedor.privacyguard.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.traffic.RoundProgressBar;
import com.brinedor.privacyguard.traffic.TrafficMonitor;
import com.brinedor.privacyguard.traffic.TrafficSetDataDialog;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.text.DecimalFormat;

public class TrafficMainActivity extends FullscreenNeedPasswordActivity {
	
	private TextView txtMonthUsed;
	private TextView txtTodayUsed;
	private TextView txtEveryUsed;
	
	private ImageView imgBack;
	private ImageView imgSetting;
	private RoundProgressBar roundProgressBar;
	
	private RelativeLayout relTrafficSort;
	private TextView txtResetData;
	
	/**
	 * Plan minus used from the last initTrafficData run with the monitor on. It is negative when
	 * over plan and is clamped to 0 before it goes to the reset dialog.
	 */
	private float remain;
	
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_main);
		
		txtMonthUsed = (TextView) findViewById(R.id.txt_month_used);
		txtTodayUsed = (TextView) findViewById(R.id.txt_today_used);
		txtEveryUsed = (TextView) findViewById(R.id.txt_every_used);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.round_progress);
		
		preferences = getSharedPreferences("mobile_data_setting", Context.MODE_PRIVATE);
		initImgBack();
		initImgSetting();
		initTxtResetData();
		initRelTrafficSort();
		initTrafficData();
		setProgressBar();
	}
	
	/**
	 * The label is refreshed every time because the monitor switch may have changed in settings.
	 * The figures are recomputed only when the flag is set, and the flag is then cleared so later
	 * restarts skip the work.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		//判断流量监控是否开启 如果开启则显示重置流量 直接提示
		if (SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchDataMonitor, false)) {
			txtResetData.setText(getResources().getString(R.string.reset_traffic));
		}else{
			txtResetData.setText(getResources().getString(R.string.open_data_monitor));
		}
		//获得当前是否需要重置流量的标志值 如果需要则重置并进行环形进度条的设置
		boolean isResetData = preferences.getBoolean("isresetdata", false);
		if (isResetData) {
			initTrafficData();
			setProgressBar();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isresetdata", false);
			editor.commit();
		}
	}
	
	private void initImgBack(){
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Amounts are in megabytes, as calDataStr labels them. Example: plan 1000, used 400, today
	 * 12.5 and 20 days left give remain 600, "12.5M" today, "400.0M" this month and "30.0M" per
	 * day.
	 */
	private void initTrafficData(){
		//判断流量监控是否开启 如果开启则显示流量数据 否则显示--
		boolean isOpenDataMonitor = SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchDataMonitor, false);
		if(isOpenDataMonitor) {
			int total = preferences.getInt("plan", Constants.InitDataPlan);
			float used = preferences.getFloat("used", 0);
			float today = preferences.getFloat("today", 0);
			//剩余的流量值 赋值给变量 供下面重置流量使用
			remain = total - used;
			TrafficMonitor traffic = new TrafficMonitor(TrafficMainActivity.this);
			int remainDay = traffic.getRemainDay();
			
			txtTodayUsed.setText(calDataStr(today));
			txtMonthUsed.setText(calDataStr(used));
			txtEveryUsed.setText(calDataStr(remain/remainDay));
		}else{
			txtTodayUsed.setText("--");
			txtMonthUsed.setText("--");
			txtEveryUsed.setText("--");
		}
		
	}
	
	private void setProgressBar(){
		int total = preferences.getInt("plan", Constants.InitDataPlan);
		float used = preferences.getFloat("used", 0);
		
		// Over the plan with the data monitor on, the overage is shown instead of the remaining
		// amount, and no progress is animated.
		if (used > total && SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchDataMonitor, false)) {
			String overstr = calDataStr(used - total);
			roundProgressBar.setRemainData(overstr);
			roundProgressBar.setIsOverUsed(true);
		}else{
			// Percentage of the plan used, truncated. Used 780 of 1000 gives 78, which picks the
			// round_progress_more_75 colour; used 600 gives 60 and the other colour.
			final int maxProgress = (int) (used/total * 100);
			if(maxProgress < 75){
				roundProgressBar.setCricleProgressColor(getResources().getColor(R.color.round_progress_second));
			}else{
				roundProgressBar.setCricleProgressColor(getResources().getColor(R.color.round_progress_more_75));
			}
			roundProgressBar.setIsOverUsed(false);
			boolean isOpenDataMonitor = SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchDataMonitor, false);
			if(isOpenDataMonitor){
				roundProgressBar.setRemainData(calDataStr(total - used));
				// After a 200 ms delay, a background thread steps the ring from 0 up to
				// maxProgress, sleeping 20 ms per step, so 60 takes about 1.2 s.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int progress = 0; progress <= maxProgress ; progress++) {
									roundProgressBar.setProgress(progress);
									try {
										Thread.sleep(20);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
				}, 200);
			}else{
				// With the monitor off, the ring shows "0K" and no progress.
				roundProgressBar.setRemainData(calDataStr(0));
				roundProgressBar.setProgress(0);
			}
		}	
		
	}
	
	/**
	 * Formats a megabyte amount. Zero or less gives "0K". Below 1, the amount is scaled by 1024
	 * and truncated, so 0.5 gives "512K". Otherwise it gets one decimal place and an "M" suffix,
	 * so 2.46 gives "2.5M".
	 */
	private String calDataStr(double num){
		String str;
		if(num <= 0){
			str = "0K";
		}else if(num < 1){
			str = (int)(num*1024) +"K";
		}else{
			DecimalFormat df = new DecimalFormat("#.0");
			str = df.format(num) + "M";
		}
		// DecimalFormat follows the default locale, which may use a comma as the decimal
		// separator; this swaps it for a point.
		str = str.replace(",", ".");
		return str;
	}
	
	private void initImgSetting(){
		imgSetting = (ImageView) findViewById(R.id.img_setting);
		imgSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficMainActivity.this, TrafficSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}
	
	private void initRelTrafficSort(){
		relTrafficSort = (RelativeLayout) findViewById(R.id.rel_traffic_sort);
		relTrafficSort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficMainActivity.this, TrafficSortActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
			}
		});
	}
	
	private void initTxtResetData(){
		txtResetData = (TextView) findViewById(R.id.txt_reset_data);
		if (SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchDataMonitor, false)) {
			txtResetData.setText(getResources().getString(R.string.reset_traffic));
		}else{
			txtResetData.setText(getResources().getString(R.string.open_data_monitor));
		}
		txtResetData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the monitor on, opens the reset dialog seeded with the remaining amount,
				// and confirming it redraws this screen directly rather than through the flag.
				// With the monitor off, the button leads to settings instead.
				boolean isOpenDataMonitor = SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchDataMonitor, false);
				if (isOpenDataMonitor) {
					final TrafficSetDataDialog builder = new TrafficSetDataDialog(TrafficMainActivity.this, R.style.Dialog);
					builder.setListener(new TrafficSetDataDialog.SetDataListener() {
						
						@Override
						public void onCloseDialog() {
							builder.dismiss();
						}
						
						@Override
						public void onClickDataSet() {
							builder.dismiss();
							initTrafficData();
							setProgressBar();
						}
					});
					builder.setEtRemain((remain <= 0)?0:remain);
					builder.show();
				}else{
					Intent intent = new Intent(TrafficMainActivity.this, TrafficSettingActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Calls finish() directly so the hold and fade-out animation pair replaces the default
		// back transition.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

}
