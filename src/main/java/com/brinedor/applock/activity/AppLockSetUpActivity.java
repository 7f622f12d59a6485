/*
 * Settings screen for the app lock, where most rows are switches backed by SharedPreferencesUitl.
 * Each switch row reads its stored value on creation and shows it on a SwitchImageView. On a click
 * it reads the stored value again, flips it, and writes it back, so the preference decides the new
 * state rather than the view. onCreate wires every row once, and onResume runs initUpdatePassword
 * again so the password-type label tracks changes made elsewhere. The locker switch also stops or
 * restarts AppLockService, and other rows open the password details screen, the lock-mode screen,
 * or brand-specific permission screens followed by a tip activity.
 */
package com.brinedor.applock.activity;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockService;
import com.brinedor.locker.Utils.XiaoMiUtils;
import com.brinedor.locker.activity.AccessTipActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.blacknumber.SwitchImageView;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

public class AppLockSetUpActivity extends FullscreenNeedPasswordActivity {
	private static final String TAG = "AppLockSetUpActivity";

	private static final int resquestCodeForValPass = 0x65;

	/**
	 * Request code passed to AppLockPasswordDetailsActivity.createPasswordDetailActivity when the
	 * password row is tapped.
	 */
	public static int CODE = 0x66;

	private RelativeLayout lockSettingLayout;
	private SwitchImageView showLineView;
	private RelativeLayout update_passwordLayout;
	private TextView tvPasswordType;

	private SwitchImageView switchView;
	private ImageView cancelImageView;
	private SwitchImageView vibrationView;

	/**
	 * Filled by initUpdatePassword: -1 when nothing is stored, and 0, 1 or 2 select the label
	 * text; the click listener reads this field at tap time, so it uses the value from the latest
	 * initUpdatePassword call.
	 */
	private int passwordType;
	private int passwordID;

	DevicePolicyManager policyManager;
	ComponentName componentName;

	private SwitchImageView uninstallPreventionView;

	private SwitchImageView installedNotifyView;
	private SwitchImageView installUninstallView;

	private LinearLayout xiaoMiTotalLayout;
	private RelativeLayout xiaoMiBootStartLayout;

	private RelativeLayout xiaoMiLaayout;
	/**
	 * Checked and cleared in onRestart; while it is true, the uninstall-prevention switch is
	 * refreshed from the device admin state on the next restart.
	 */
	private boolean isFromDevice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the init methods run, since each one looks up its views
		// with findViewById.
		setContentView(R.layout.activity_lockapp_set_up);
		initCancel();
		initUpdatePassword();
		initXiaoMiSpecialSetting();
		initSwitch();
		initVibrationSwitch();
		initInstalledNotifySwitch();
		initInstallUninstallLayout();
		initSettingLockLayout();
		initShowLine();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isFromDevice) {
			// The flag is cleared before the admin check, so the refresh runs only once for each
			// time the flag is set.
			isFromDevice = false;
			boolean isAdminActive = policyManager.isAdminActive(componentName);
			uninstallPreventionView.setSwitchStatus(isAdminActive);
		}
	}

	private void initCancel() {
		cancelImageView = (ImageView) findViewById(R.id.btn_cancel);
		cancelImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// The transition override is placed right after finish so it applies to this screen's exit
		// animation.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

	}

	@SuppressLint("DefaultLocale")
	private void initXiaoMiSpecialSetting() {
		xiaoMiTotalLayout = (LinearLayout) findViewById(R.id.xiaomi_total_layout);
		xiaoMiLaayout = (RelativeLayout) findViewById(R.id.xiaomi_open_window_layout);
		xiaoMiBootStartLayout = (RelativeLayout) findViewById(R.id.xiaomi_boot_start_layout);
		// The brand is lowercased before the substring test, so differences in letter case do not
		// matter; on non-matching brands the block keeps the visibility given in the layout, while
		// its click listeners are still attached.
		String phoneName = android.os.Build.BRAND;
		if (phoneName.toLowerCase().contains("xiaomi")) {
			xiaoMiTotalLayout.setVisibility(View.VISIBLE);
		}

		xiaoMiLaayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					XiaoMiUtils.openWindow(v);

					// The tip activity starts 500 ms after the permission screen is requested,
					// through a Handler on the thread running onClick; if either call throws, the
					// exception is printed and the tap has no further effect.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							AccessTipActivity.createNewAccessTipActivity(
									AppLockSetUpActivity.this,
									"openWindowAccess");
						}
					}, 500);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		xiaoMiBootStartLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					XiaoMiUtils.showInstalledAppPermission(AppLockSetUpActivity.this);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							AccessTipActivity.createNewAccessTipActivity(
									AppLockSetUpActivity.this,
									"bootStartAccess");
						}
					}, 500);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void initUpdatePassword() {
		// With no stored type, the default -1 matches none of the branches below, so the label
		// keeps its current text.
		passwordType = SharedPreferencesUitl.getUserDefaultInteger(
				Constants.AppLockCurrentPasswordType, -1);
		passwordID = SharedPreferencesUitl.getUserDefaultInteger(
				Constants.AppLockCurrentPasswordID, 0);
		tvPasswordType = (TextView) findViewById(R.id.tv_password_type);

		if (passwordType == 0) {
			tvPasswordType.setText(getResources().getString(
					R.string.code_password));
		} else if (passwordType == 1) {
			tvPasswordType.setText(getResources().getString(
					R.string.unlock_pattern));
		} else if (passwordType == 2) {
			tvPasswordType.setText(getResources().getString(
					R.string.custom_password));

		}

		update_passwordLayout = (RelativeLayout) findViewById(R.id.update_password_layout);
		update_passwordLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// passwordType and passwordID are read from the fields when the row is
						// tapped, so they reflect the most recent initUpdatePassword call.
						AppLockPasswordDetailsActivity
								.createPasswordDetailActivity(
										AppLockSetUpActivity.this,
										passwordType, false, CODE, passwordID,
										true, false, false);

					}
				});

	}

	private void initSwitch() {

		switchView = (SwitchImageView) findViewById(R.id.switch_view);
		boolean isLockerOn = SharedPreferencesUitl.getUserDefaultBool(
				Constants.LOCKER_OPEN_KEY, true);
		switchView.setSwitchStatus(isLockerOn);
		switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLockerOn = SharedPreferencesUitl.getUserDefaultBool(
						Constants.LOCKER_OPEN_KEY, true);
				switchView.setSwitchStatus(!isLockerOn);
				SharedPreferencesUitl.setUserDefaultBool(
						Constants.LOCKER_OPEN_KEY, !isLockerOn);

				// Example: if true was stored, false is saved and the service is only stopped; if
				// false was stored, true is saved and the service is stopped and then started, so
				// turning the locker on always begins from a fresh start.
				if (isLockerOn) {
					AppLockService.stopService(AppLockSetUpActivity.this);
				} else {
					AppLockService.stopService(AppLockSetUpActivity.this);
					AppLockService.startService(AppLockSetUpActivity.this);
				}
			}
		});

	}

	private void initVibrationSwitch() {
		vibrationView = (SwitchImageView) findViewById(R.id.vibration_switch_view);
		boolean isVibration = SharedPreferencesUitl.getUserDefaultBool(
				"ClickPasswordVibrate", true);
		vibrationView.setSwitchStatus(isVibration);
		vibrationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isVibration = SharedPreferencesUitl.getUserDefaultBool(
						"ClickPasswordVibrate", true);
				vibrationView.setSwitchStatus(!isVibration);
				SharedPreferencesUitl.setUserDefaultBool(
						"ClickPasswordVibrate", !isVibration);
				// The new value is !isVibration, so this branch runs only when vibration was just
				// turned on; the two flags make the feedback play even when the view or system
				// haptic settings are off.
				if (!isVibration) {

					vibrationView
							.performHapticFeedback(
									HapticFeedbackConstants.VIRTUAL_KEY,
									HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
											| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				}

			}
		});
	}

	private void initInstalledNotifySwitch() {
		installedNotifyView = (SwitchImageView) findViewById(R.id.installed_notify_view);
		// Uses the same read, flip and save pattern as the other switches; this key defaults to
		// false, so the switch starts off until it is changed.
		boolean isOpenInstalledNotify = SharedPreferencesUitl
				.getUserDefaultBool("OPEN_INSTALLED_NOTIFY", false);
		installedNotifyView.setSwitchStatus(isOpenInstalledNotify);
		installedNotifyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isOpenInstalledNotify = SharedPreferencesUitl
						.getUserDefaultBool("OPEN_INSTALLED_NOTIFY",
								false);
				installedNotifyView.setSwitchStatus(!isOpenInstalledNotify);
				SharedPreferencesUitl.setUserDefaultBool(
						"OPEN_INSTALLED_NOTIFY",
						!isOpenInstalledNotify);

			}
		});
	}

	private void initInstallUninstallLayout() {
		installUninstallView = (SwitchImageView) findViewById(R.id.install_uninstall_view);
		boolean isPreventInstallUninstall = SharedPreferencesUitl
				.getUserDefaultBool("PREVENT_INSTALL_UNINSTALL", false);
		installUninstallView.setSwitchStatus(isPreventInstallUninstall);
		installUninstallView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The local name differs from the key, but it holds the current
				// PREVENT_INSTALL_UNINSTALL value that is inverted and saved.
				boolean isOpenInstalledNotify = SharedPreferencesUitl
						.getUserDefaultBool(
								"PREVENT_INSTALL_UNINSTALL", false);
				installUninstallView.setSwitchStatus(!isOpenInstalledNotify);
				SharedPreferencesUitl.setUserDefaultBool(
						"PREVENT_INSTALL_UNINSTALL",
						!isOpenInstalledNotify);

			}
		});
	}

	private void initSettingLockLayout() {
		lockSettingLayout = (RelativeLayout) findViewById(R.id.app_lock_mode_layout);
		lockSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AppLockSetUpActivity.this,
						AppLockSettingLockActivity.class);
				startActivity(intent);
				// The center_scale_in and hold pair here matches the hold and fade_out pair used
				// by AppLockSettingLockActivity.onBackPressed.
				overridePendingTransition(
						R.anim.center_scale_in,
						R.anim.hold);

			}
		});

	}

	private void initShowLine() {
		showLineView = (SwitchImageView) findViewById(R.id.switch_show_line);
		// Pattern-line display defaults to true when nothing is stored.
		boolean showLine = SharedPreferencesUitl.getUserDefaultBool(
				Constants.SHOW_PATTERN_LINE, true);
		showLineView.setSwitchStatus(showLine);
		showLineView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean showLine = SharedPreferencesUitl.getUserDefaultBool(
						Constants.SHOW_PATTERN_LINE, true);
				showLineView.setSwitchStatus(!showLine);
				SharedPreferencesUitl.setUserDefaultBool(
						Constants.SHOW_PATTERN_LINE, !showLine);
			}
		});

	}

	@Override
	protected void onResume() {

		super.onResume();
		// onResume also runs right after onCreate, so initUpdatePassword runs twice on first
		// start; the second call re-reads the stored type and ID, which updates the label after
		// the password details screen returns.
		initUpdatePassword();
	}
}
