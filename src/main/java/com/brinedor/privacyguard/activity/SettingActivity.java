/*
 * Settings screen with rows for uninstall prevention, the charging lock screen, store rating, the
 * version and a privacy page; onCreate wires each row in turn. Uninstall prevention is tied to
 * this app's device-admin status: turning it on sends the user to the system's add-admin screen,
 * and turning it off asks for confirmation before removing the admin. Because the user can decline
 * on the system screen, isFromDevice marks that trip, and onRestart re-reads the real admin state
 * when they come back. The charging lock screen switch mirrors the "showLockScreen" battery
 * preference, and turning it off goes through a confirmation dialog.
 */
package com.brinedor.privacyguard.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockUnistalledReceiver;
import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.battery.core.BatteryPreferencesUtil;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.CustomToast;
import com.brinedor.privacyguard.blacknumber.SwitchImageView;
import com.brinedor.privacyguard.utils.TCommonUtils;

public class SettingActivity extends FullscreenNeedPasswordActivity {
	private SwitchImageView uninstallPreventionView;
	private TextView tv_title;
	private TextView tv_desc;
	private DevicePolicyManager policyManager;
	private ComponentName componentName;
	private RelativeLayout best_reputationLayout;
	private RelativeLayout versionNumber;
	private CustomStyleBigDialog dialog;
	private SwitchImageView btn_charging_lockscreen_switch;
	private RelativeLayout privacyPolicy;

	/**
	 * Set only just before the add-admin screen is launched; onRestart clears it after syncing the
	 * switch with the real admin state.
	 */
	private boolean isFromDevice = false;
	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
	

		setContentView(R.layout.activity_setting);


		initStopUninstall();
		initReputation();
		initVersion();
		initIvCancel();
		initPrivcacy();
		initChargingLockScreen();
	}

	private void initPrivcacy() {
		privacyPolicy = (RelativeLayout) findViewById(R.id.privacy_policy);
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a fixed privacy page address through TCommonUtils.
				TCommonUtils.openRecommendAppByUrl(SettingActivity.this, "http://www.vendor-site.example/privacy.html");
			}
		});

	}

	/**
	 * The switch starts from the stored "showLockScreen" value. A click while it is on opens
	 * showDialog instead of turning it off, and a click while it is off enables it at once.
	 */
	private void initChargingLockScreen() {
		btn_charging_lockscreen_switch = (SwitchImageView) findViewById(R.id.btn_charging_lockscreen_switch);
		btn_charging_lockscreen_switch.setSwitchStatus(BatteryPreferencesUtil.isSettingEnable(this,"showLockScreen"));
		btn_charging_lockscreen_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChargingOn=  BatteryPreferencesUtil.isSettingEnable(SettingActivity.this,"showLockScreen");
				if(isChargingOn){
					 showDialog(SettingActivity.this);
				}else{
					BatteryPreferencesUtil.setSettingEnable(SettingActivity.this, "showLockScreen",true);
					btn_charging_lockscreen_switch.setSwitchStatus(true);
				}
			}
		});
	}

	private void initIvCancel() {
		ImageView iv_cancel=(ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

	}

	/**
	 * The version title resource is formatted with "v" plus the app version, so a version of 1.2
	 * is shown with "v1.2". Clicking opens the store page only when the store app is installed and
	 * otherwise does nothing.
	 */
	private void initVersion() {

		versionNumber = (RelativeLayout) findViewById(R.id.version_number_layout);
		TextView txtView = (TextView) findViewById(R.id.version_number);
		String title = getResources().getString(R.string.version_information);
		String AppVesion = TCommUtil.getVersion(this);
		String formatString = String.format(title, "v" + AppVesion);
		if (!TextUtils.isEmpty(formatString)) {
			txtView.setText(formatString);
		}
		versionNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pakageName = TCommonUtils.getPackageName(SettingActivity.this);
				if (isInstallGooglePlay()) {
					TCommonUtils.startGooglePlay(pakageName, SettingActivity.this);
				}

			}
		});

	}

	/**
	 * With the store app installed, the rating guide toast appears only if the store page opened;
	 * without it, the page is shown through showAppInAppStore and the guide always follows.
	 */
	private void initReputation() {
		best_reputationLayout = (RelativeLayout) findViewById(R.id.best_reputation);

		best_reputationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pakageName = TCommonUtils.getPackageName(SettingActivity.this);

				if (isInstallGooglePlay()) {
					boolean isOpenSuccess = TCommonUtils.startGooglePlay(pakageName, SettingActivity.this);
					// 如果打开成功，则需要提示设置评论
					if (isOpenSuccess) {
						openNotificationGuide(SettingActivity.this);
					}

				} else {// 没有安装Google 直接使用浏览器 打开app页面
					TCommonUtils.showAppInAppStore(pakageName, SettingActivity.this);
					openNotificationGuide(SettingActivity.this);

				}

			}
		});

	}

	private boolean isInstallGooglePlay() {
		// Checks whether the store app's package is installed; both store rows use this check to
		// choose how to open the app page.
		return TCommonUtils.isInstalled(this, "com.android.vending");

	}

	/**
	 * The toast is posted 1000 ms later on a Handler bound to the calling thread, so it appears
	 * after the store screen has opened.
	 */
	private void openNotificationGuide(final Context context) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				CustomToast customToast = new CustomToast(context);
				customToast.show();
			}
		}, 1000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only a return from the add-admin screen re-reads the admin state; other restarts leave
		// the switch as it is.
		if(isFromDevice){
			isFromDevice = false;
			boolean isAdminActive = policyManager.isAdminActive(componentName);
			uninstallPreventionView.setSwitchStatus(isAdminActive);
		}
	}

	/**
	 * Fills the title and description with the app name, prepares the policy manager and this
	 * app's receiver component, and starts the switch from the current admin state.
	 */
	private void initStopUninstall() {

		uninstallPreventionView = (SwitchImageView) findViewById(R.id.uninstall_prevention_view);

		tv_title = (TextView) findViewById(R.id.tv_stopUninstall);

		tv_desc = (TextView) findViewById(R.id.tv_stopUninstallDesc);

		String appName = getString(com.avl.avllibrary.R.string.my_app_name);

		tv_title.setText(String.format(getResources().getString(R.string.stop_uninstall), appName));
		tv_desc.setText(String.format(getResources().getString(R.string.stop_uninstall_desc), appName));

		policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		componentName = new ComponentName(this, AppLockUnistalledReceiver.class);

		boolean isAdminActive = policyManager.isAdminActive(componentName);
		uninstallPreventionView.setSwitchStatus(isAdminActive);

		uninstallPreventionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch is flipped before it is read, so getSwitchStatus returns the state
				// the user just chose. Turning it on without admin requests admin, and turning it
				// off while admin is active asks for confirmation.
				uninstallPreventionView.changeSwitchStatus();
				if (uninstallPreventionView.getSwitchStatus()) {
					if (!policyManager.isAdminActive(componentName)) {
						isFromDevice = true;
						activeManager(componentName);
					}
				} else {
					if (policyManager.isAdminActive(componentName)) {
						createDialog();

					}
				}
			}
		});

	}

	/**
	 * 开启设备管理器
	 */
	private void activeManager(ComponentName name) {

		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, name);
		startActivity(intent);
	}

	/**
	 * 取消设备管理器对话框
	 */
	private void createDialog() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.device_administrator));
		builder.setMessage(getResources().getString(R.string.deactivated_administrator));
		// The positive button carries the cancel label, so it puts the switch back on and keeps
		// the admin active.
		builder.setPositiveButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				uninstallPreventionView.setSwitchStatus(true);
				dialog.dismiss();
			}
		});
		// The negative button carries the confirm label and removes the admin only if it is still
		// active.
		builder.setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (policyManager.isAdminActive(componentName)) {
						policyManager.removeActiveAdmin(componentName);
						uninstallPreventionView.setSwitchStatus(false);
					}
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();

			}
		});
		dialog = builder.create();
		// Not cancelable, so the user must choose a button; this keeps the switch from staying off
		// while admin is still active.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
		// The exit transition is overridden right after finish so the screen slides out.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

	}
	public void showDialog(final Context context) {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(context);
		builder.setMessage(getResources().getString(R.string.charging_screen_dialog_des));
		builder.setMessageGravity(Gravity.CENTER_VERTICAL);
		// The disable button stores false and turns the switch off; any error is printed and the
		// dialog still closes.
		builder.setPositiveButton(getResources().getString(R.string.charging_screen_dialog_disable), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Log.i("BatterySettingView", "onCheckedChanged: false");
					btn_charging_lockscreen_switch.setSwitchStatus(false);
					 BatteryPreferencesUtil.setSettingEnable(context, "showLockScreen",false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		// The cancel button keeps the feature on by storing true again and setting the switch back
		// on.
		builder.setNegativeButton(getResources().getString(R.string.cance), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Log.i("BatterySettingView", "onCheckedChanged: true");
					btn_charging_lockscreen_switch.setSwitchStatus(true);
					BatteryPreferencesUtil.setSettingEnable(context, "showLockScreen",true);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		CustomStyleBigDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	
}
