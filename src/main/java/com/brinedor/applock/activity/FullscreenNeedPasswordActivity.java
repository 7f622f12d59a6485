/*
 * Runs full screen without a title and asks for the lock password again whenever the app comes
 * back to the foreground. The shared flag PrivacyguardApplication.isActive carries that state:
 * onStop clears it once no foreground process belongs to this package. The next onStart then sets
 * the flag and, if initial setup is done, opens the password check under CheckPasswordCode.
 * onActivityResult chains the follow-up screens: a pending intruder screen after a passed check, a
 * password reset after a passed security question, and a fresh check when the question flow ends
 * without success.
 */
package com.brinedor.applock.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.activity.IntruderShowActivity;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.List;

public class FullscreenNeedPasswordActivity extends FragmentActivity {

	private static final String TAG = "FullNeedPassActivity";

	/**
	 * Request codes that onActivityResult uses to tell apart the results of the check,
	 * security-question and reset flows.
	 */
	private int CheckPasswordCode = 1001;
	private int CheckQuestionCode = 1002;
	private int SetPasswordCode = 1003;
	/**
	 * Loaded from preferences before launching a check and reused when the reset screen is opened
	 * after the security question.
	 */
	private int passwordType;
	private int passwordID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		if (!PrivacyguardApplication.isActive) {
			PrivacyguardApplication.isActive = true;

			// Before initial setup is done, the flag is still set but no password screen is shown.
			boolean isDoneSet = SharedPreferencesUitl.getUserDefaultBool(Constants.InitSet, false);
			if (isDoneSet) {
				passwordType = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, 0);
				passwordID = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, 0);
				AppLockPasswordDetailsActivity.createPasswordDetailActivity(this, passwordType, true, CheckPasswordCode, passwordID, true, true, true);
			}

			LogUtils.e(TAG, TAG + " App Lock App 进入前台");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A passed security question opens the password screen with the third argument false under
		// SetPasswordCode, unlike the check launches.
		if (requestCode == CheckQuestionCode && resultCode == RESULT_OK) {
			AppLockPasswordDetailsActivity.createPasswordDetailActivity(this, passwordType, false, SetPasswordCode, passwordID, true, true, true);
			
		} else if (requestCode == CheckPasswordCode && resultCode == RESULT_OK) {
			Log.e(TAG, TAG + "验证密码成功");
			// The intruder screen is shown once, after which the flag is cleared so the next check
			// does not repeat it.
			if(SharedPreferencesUitl.getUserDefaultBool(Constants.IsNewIntruder, false)){
				Intent intent =new Intent(this,IntruderShowActivity.class);
				startActivity(intent);
				SharedPreferencesUitl.setUserDefaultBool(Constants.IsNewIntruder, false);
			}
			
		} else if (requestCode == SetPasswordCode && resultCode == RESULT_OK) {
			Log.e(TAG, TAG + "重置密码成功");
		} else if (requestCode == AppLockSetUpActivity.CODE) {
			// nothing to do for the setup request
		} else if (requestCode == CheckQuestionCode) {
			Log.e(TAG, TAG+"重新进入验证模式");
			passwordType = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordType, -1);
			passwordID = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppLockCurrentPasswordID, 0);
			AppLockPasswordDetailsActivity.createPasswordDetailActivity(this, passwordType, true, CheckPasswordCode, passwordID, true, true, true);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Only a real move to the background clears the flag; switching between this app's own
		// activities leaves it set, so no new prompt is shown.
		if (!isAppOnForeground()) {
			PrivacyguardApplication.isActive = false;
			Log.v(TAG, TAG +"  App Lock  进入后台");
		} else {
			Log.v(TAG, TAG +"  App Lock  没进入后台");
		}
	}

	/**
	 * Returns true when a foreground-importance process lists this package first in its pkgList.
	 * An empty process list, no match or any exception during the scan all yield false.
	 */
	private boolean isAppOnForeground() {
		boolean result = false;
		String packageName = getApplicationContext().getPackageName();

		ActivityManager activityManager;
		try {
			activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
			if (tasks.size() > 0) {

				for (ActivityManager.RunningAppProcessInfo task : tasks) {
					if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						String topPackName = task.pkgList[0];

						if (!TextUtils.isEmpty(topPackName) && !TextUtils.isEmpty(packageName) && topPackName.equals(packageName)) {
							Log.v(TAG, TAG +"   无数据------" + topPackName);
							result = true;
							break;
						}
					}
				}
			} else {// no running processes found, treated as not in foreground
				Log.v(TAG, TAG +"   21无数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
