/*
 * Settings screen for the data features: a plan and settlement summary row, a reminder threshold
 * row, and switches for automatic networking, reminders and the data monitor. Each switch reads
 * its current value from SharedPreferencesUitl, flips it on click and writes it back, showing or
 * hiding the rows that depend on it. The data monitor switch also starts or stops TrafficService
 * and sets "isresetdata" in "mobile_data_setting", so the main traffic screen recomputes on
 * return. The plan summary is read again on restart to pick up edits made in
 * TrafficDataSettlementActivity.
 */
package com.brinedor.privacyguard.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.blacknumber.SwitchImageView;
import com.brinedor.privacyguard.service.TrafficService;
import com.brinedor.privacyguard.traffic.TrafficDataSettlementDialog;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

public class TrafficSettingActivity extends FullscreenNeedPasswordActivity {
	
	private ImageView imgBack;
	private SwitchImageView remindData;
	private SwitchImageView autoNetwork;
	private SwitchImageView dataMonitor;
	
	private TextView texDataSettlement;
	private TextView txtDataRemind;
	
	private RelativeLayout relTotalSettlementLayout;
	private RelativeLayout relDataRemindLayout;
	private LinearLayout linDataSettingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_setting);
		
		initImgBack();
		//初始化数据结算的设置
		initTotalSettlementLayout();
		//初始化自动联网开关的设置
		initAutoNetworkLayout();
		//初始化流量提醒设置
		initDataRemindClicked();
		// Must come after initDataRemindClicked, which assigns txtDataRemind.
		initTxtDataRemind();
		initDataRemindView();
		//初始化流量监控
		initDataMonitorView();
	}
	
	/**
	 * On return from the settlement editor, the summary text is rebuilt from the stored plan and
	 * day.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		setDataSettlement();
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
	 * Called with the data monitor state, so this layout is visible only while the monitor is on.
	 */
	private void initLinDataSettingLayout(boolean isDataSetting){
		if (isDataSetting) {
			linDataSettingLayout.setVisibility(View.VISIBLE);
		}else{
			linDataSettingLayout.setVisibility(View.GONE);
		}
	}
	
	private void initDataRemindLayout(boolean isRemind){
		if (isRemind) {
			relDataRemindLayout.setVisibility(View.VISIBLE);
		}else{
			relDataRemindLayout.setVisibility(View.GONE);
		}
	}
	
	private void initDataRemindClicked(){
		txtDataRemind = (TextView) findViewById(R.id.txt_data_remind);
		relDataRemindLayout = (RelativeLayout) findViewById(R.id.rel_data_remind_layout);
		relDataRemindLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on each click. The chosen threshold text is copied to the
				// row label, and either callback dismisses the dialog.
				final TrafficDataSettlementDialog builder = new TrafficDataSettlementDialog(TrafficSettingActivity.this, R.style.Dialog);
				builder.setListener(new TrafficDataSettlementDialog.setRemindDataListener() {
					
					@Override
					public void onClickDataRemind(String remindStr) {
						txtDataRemind.setText(remindStr);
						builder.dismiss();
					}
					
					@Override
					public void onClosed() {
						builder.dismiss();
					}
				});
				builder.show();
			}
		});

	}
	
	private void initTxtDataRemind(){
		// Maps the stored threshold, 30 when unset, to its label. Only 5, 30, 50 and 100 have
		// strings; any other value leaves the layout's text unchanged.
		int remindData = SharedPreferencesUitl.getUserDefaultInteger(Constants.REMIND_DATA, 30);
		switch (remindData) {
		case 5:
			txtDataRemind.setText(getResources().getString(R.string.data_5M));
			break;
		case 50:
			txtDataRemind.setText(getResources().getString(R.string.data_50M));
			break;
		case 100:
			txtDataRemind.setText(getResources().getString(R.string.data_100M));
			break;
		case 30:
			txtDataRemind.setText(getResources().getString(R.string.data_30M_not_recommanded));
			break;
		default:
			break;
		}
	}
	
	private void initTotalSettlementLayout(){
		texDataSettlement = (TextView) findViewById(R.id.txt_data_settlement);
		setDataSettlement();
		relTotalSettlementLayout = (RelativeLayout) findViewById(R.id.rel_total_settlement_layout);
		relTotalSettlementLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficSettingActivity.this, TrafficDataSettlementActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}
	
	private void setDataSettlement(){
		SharedPreferences preferences = getSharedPreferences("mobile_data_setting", Context.MODE_PRIVATE);
		int plan = preferences.getInt("plan", Constants.InitDataPlan);
		int settlement = preferences.getInt("settlement", 1);
		// Example: plan 1000 and day 15 give "1000", then the data_M string, then " 15", then the
		// settlement string.
		String text = plan + getResources().getString(R.string.data_M) + " " + settlement + getResources().getString(R.string.settlement);
		texDataSettlement.setText(text);
	}
	
	private void initAutoNetworkLayout(){
		autoNetwork = (SwitchImageView) findViewById(R.id.auto_network_view);
		boolean isAutoNetwork = SharedPreferencesUitl.getUserDefaultBool(Constants.IsAutoNetwork, true);
		autoNetwork.setSwitchStatus(isAutoNetwork);
		autoNetwork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the stored value again rather than the widget state, so the switch and the
				// preference flip together. The reminder and monitor switches follow the same
				// pattern.
				boolean isAutoNetwork = SharedPreferencesUitl.getUserDefaultBool(Constants.IsAutoNetwork, true);
				autoNetwork.setSwitchStatus(!isAutoNetwork);
				SharedPreferencesUitl.setUserDefaultBool(Constants.IsAutoNetwork, !isAutoNetwork);
			}
		});
	}
	
	private void initDataRemindView(){
		remindData = (SwitchImageView) findViewById(R.id.remind_data_view);
		boolean isRemind = SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchRemind, true);
		initDataRemindLayout(isRemind);
		remindData.setSwitchStatus(isRemind);
		remindData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isRemind = SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchRemind, true);
				remindData.setSwitchStatus(!isRemind);
				SharedPreferencesUitl.setUserDefaultBool(Constants.IsSwitchRemind, !isRemind);
				// The reminder threshold row is shown only while reminders are on.
				initDataRemindLayout(!isRemind);
			}
		});
	}
	
	private void initDataMonitorView(){
		dataMonitor = (SwitchImageView) findViewById(R.id.data_monitor_view);
		linDataSettingLayout = (LinearLayout) findViewById(R.id.lin_data_setting_layout);
		boolean isDataMonitor = SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchDataMonitor, false);
		dataMonitor.setSwitchStatus(isDataMonitor);
		initLinDataSettingLayout(isDataMonitor);
		dataMonitor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isDataMonitor holds the value before the flip. true means the monitor is being
				// turned off, so the service stops; false starts it.
				boolean isDataMonitor = SharedPreferencesUitl.getUserDefaultBool(Constants.IsSwitchDataMonitor, false);
				dataMonitor.setSwitchStatus(!isDataMonitor);
				SharedPreferencesUitl.setUserDefaultBool(Constants.IsSwitchDataMonitor, !isDataMonitor);
				initLinDataSettingLayout(!isDataMonitor);
				if (isDataMonitor) {
					TrafficService.stopService(TrafficSettingActivity.this);
				} else {
					TrafficService.startService(TrafficSettingActivity.this);
				}
				//标记流量数据需要刷新
				SharedPreferences preferences = getSharedPreferences("mobile_data_setting", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isresetdata", true);
				editor.commit();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling finishes this screen, the slide-in-from-left pair
		// replaces the default transition.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

}
