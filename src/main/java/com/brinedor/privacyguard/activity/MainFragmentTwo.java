/*
 * Second main-screen fragment, with six tiles that work like the first fragment's tiles:
 * onCreateView inflates the layout, binds the tiles and registers this fragment as the click
 * listener. onClick maps each view id to an activity launch with a scale-in transition, followed
 * by an analytics log call. The anti-theft tile is not kept in a field; its listener is attached
 * by looking up its id in initListener.
 */
package com.brinedor.privacyguard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.activity.appuninstall.AppUninstallActivity;
import com.brinedor.privacyguard.activity.blacknumber.HarassmentInterceptActivity;

public class MainFragmentTwo extends Fragment implements View.OnClickListener {
	private LinearLayout appManager;
	private LinearLayout harassInter;
	private LinearLayout dataMonitor;
	private LinearLayout batteryUsage;
	private LinearLayout wifiSecurity;
	private ViewGroup containView;
	private Context mContext;
	
	/**
	 * The stored context is overwritten with getActivity() in onCreateView, so the intents built
	 * later use the host activity.
	 */
	public static MainFragmentTwo getNewFragement(Context mContext){
		MainFragmentTwo fragement = new MainFragmentTwo();
		fragement.mContext = mContext;
		return fragement;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		containView = (ViewGroup) inflater.inflate(R.layout.fragment_main_two, container, false);
		// Reassigned here so that a fragment recreated without the factory still has a context for
		// its intents.
		mContext = getActivity();
		initView();
		initListener();
		return containView;
	}

	private void initView() {
		harassInter = (LinearLayout) containView.findViewById(R.id.harass_inter);
		appManager = (LinearLayout) containView.findViewById(R.id.app_manager);
		dataMonitor = (LinearLayout) containView.findViewById(R.id.data_monitor);
		batteryUsage = (LinearLayout) containView.findViewById(R.id.battery_usage);
		wifiSecurity = (LinearLayout) containView.findViewById(R.id.wifi_security);
	}
	
	private void initListener() {
		harassInter.setOnClickListener(this);
		appManager.setOnClickListener(this);
		dataMonitor.setOnClickListener(this);
		batteryUsage.setOnClickListener(this);
		wifiSecurity.setOnClickListener(this);
		// This is the only tile registered by id lookup, because no field holds it.
		containView.findViewById(R.id.anti_theft).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case launches its screen and then logs; an unmatched id is ignored.
		switch (v.getId()) {

		case R.id.harass_inter:
			onBtnInterceptClicked();
			BrinedorAnalysis.logMainHarassInterClicked();
			break;
		case R.id.data_monitor:
			onBtnDataMonitorClicked();
			BrinedorAnalysis.logMainDataMonitorClicked();
			break;
		case R.id.battery_usage:
			onBtnBatteryClicked();
			BrinedorAnalysis.logMainBatteryUsageClicked();
			break;
		case R.id.app_manager:
			onBtnAppInstallClicked();
			BrinedorAnalysis.logMainAppManagerClicked();
			break;
		case R.id.wifi_security:
			onBtnWifiClicked();
			BrinedorAnalysis.logMainWifiSecurityClicked();
			break;
		case R.id.anti_theft:
			onBtnAntiTheftClicked();
			BrinedorAnalysis.logMainAntiTheftClicked();
			break;
		}
	}
	private void onBtnWifiClicked() {
		Intent intent = new Intent(mContext, WifiScanActivity.class);
		startActivity(intent);
		// Must follow startActivity on the host activity for the scale-in/hold pair to apply to
		// this launch.
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}
	
	private void onBtnBatteryClicked() {
		Intent intent = new Intent(mContext, BatteryUsageActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	private void onBtnAppInstallClicked() {
		Intent intent = new Intent(mContext, AppUninstallActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	private void onBtnDataMonitorClicked() {
		Intent intent = new Intent(mContext, TrafficMainActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	private void onBtnInterceptClicked() {
		Intent intent = new Intent(mContext, HarassmentInterceptActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	private void onBtnAntiTheftClicked() {
		Intent intent = new Intent(mContext, AntiTheftMainActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	
	
}
