/*
 * Main-screen fragment with six feature tiles, each opening its own screen. onCreateView inflates
 * the layout, binds the tiles and registers this fragment as their shared click listener. onClick
 * switches on the view id, starts the matching activity with a scale-in transition, and then logs
 * the tap through BrinedorAnalysis. The app-lock tile chooses its destination from a stored flag
 * in shared preferences.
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

import com.brinedor.applock.activity.AppLockedActivity;
import com.brinedor.applock.activity.DefaultToSelectActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.process.ProcessManagerActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;
import com.brinedor.privacyguard.videohide.EnsconceMultimediaActivity;

public class MainFragmentOne extends Fragment implements View.OnClickListener {

	public static final int validatePassowrd = 100;

	private LinearLayout appLock;
	private LinearLayout antivirus;
	private LinearLayout privateAlbum;
	private LinearLayout junkClean;
	private LinearLayout phoneBoost;
	private LinearLayout breakInAlert;
	private ViewGroup containView;
	private Context mContext;
	
	/**
	 * The context stored here is replaced by getActivity() in onCreateView, so it is used only
	 * until the view is created; a fragment recreated through the no-arg constructor gets mContext
	 * only from onCreateView.
	 */
	public static MainFragmentOne getNewFragement(Context mContext){
		MainFragmentOne fragement = new MainFragmentOne();
		fragement.mContext = mContext;
		return fragement;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		containView = (ViewGroup) inflater.inflate(R.layout.fragment_main_one, container,false);
		// The click handlers use this host activity to build their intents.
		mContext = getActivity();
		// initView must run first, because initListener dereferences the tile fields that it
		// fills.
		initView();
		initListener();
		return containView;
	}
	
	
	private void initListener() {
		appLock.setOnClickListener(this);
		antivirus.setOnClickListener(this);
		privateAlbum.setOnClickListener(this);
		breakInAlert.setOnClickListener(this);
		junkClean.setOnClickListener(this);
		phoneBoost.setOnClickListener(this);
	}

	private void initView() {
		appLock = (LinearLayout) containView.findViewById(R.id.app_lock);
		antivirus = (LinearLayout) containView.findViewById(R.id.antivirus);
		privateAlbum = (LinearLayout) containView.findViewById(R.id.private_album);
		breakInAlert = (LinearLayout) containView.findViewById(R.id.break_in_alert);
		junkClean = (LinearLayout) containView.findViewById(R.id.junk_clean);
		phoneBoost = (LinearLayout) containView.findViewById(R.id.phone_boost);
	}

	@Override
	public void onClick(View v) {
		// Each case opens its screen first and then logs the tap; an id that matches no case does
		// nothing.
		switch (v.getId()) {
		case R.id.app_lock:
			onBtnAppLockClicked();
			BrinedorAnalysis.logMainAppLockClicked();
			break;
		case R.id.antivirus:
			onBtnAntivirusClicked();
			BrinedorAnalysis.logMainAntivirusClicked();
			break;
		case R.id.junk_clean:
			onJunkCleanClicked();
			BrinedorAnalysis.logMainJunkCleanClicked();
			break;
		case R.id.phone_boost:
			onPhoneBoostClicked();
			BrinedorAnalysis.logMainPhoneBoostClicked();
			break;
		case R.id.private_album:
			onBtnPhotoHideClicked();
			BrinedorAnalysis.logMainPrivateAlbumClicked();
			break;
		case R.id.break_in_alert:
			onBreakInAlertClicked();
			BrinedorAnalysis.logMainBreakInAlertClicked();
			break;
		}
		
	}
	
	private void onBtnAntivirusClicked() {
		Intent intent = new Intent(mContext, AntivirusActivity.class);
		startActivity(intent);
		// Called on the host activity right after startActivity, so the new screen scales in while
		// this one holds still.
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	private void onJunkCleanClicked(){
		Intent intent = new Intent(mContext, JunkCleanActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	private void onPhoneBoostClicked() {
		Intent intent = new Intent(mContext, ProcessManagerActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	private void onBtnPhotoHideClicked() {
		Intent intent = new Intent(mContext, EnsconceMultimediaActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	private void onBtnAppLockClicked() {
		
        // This empty intent is always replaced by one of the two branches below.
        Intent intent = new Intent();
       // The flag defaults to false, so when no value is stored the user goes to
       // DefaultToSelectActivity; once the flag is true, the user goes to AppLockedActivity.
       boolean isSetApplockPassword = SharedPreferencesUitl.getUserDefaultBool(Constants.APPLOCK_INIT_SET, false);
       if (isSetApplockPassword) {
    	   intent = new Intent(mContext,AppLockedActivity.class);
       }
       else {
    	   intent = new Intent(mContext,DefaultToSelectActivity.class);
       }
       startActivity(intent);
       getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}

	private void onBreakInAlertClicked() {
		Intent intent = new Intent(mContext, IntruderMainActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
	}
	
	
	
	
}
