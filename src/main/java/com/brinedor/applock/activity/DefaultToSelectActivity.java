/*
 * Lets the user choose which installed apps to lock during first-time setup. onCreate starts
 * LoadAppsTask. That task fills the shared appInfos list off the UI thread: first from the
 * recommended packages, all preselected, and, only if none of those are installed, from every
 * launcher app. onPostExecute then binds the list to the adapter. Each tap in the adapter calls
 * modifyBtnText to refresh the selected count on the bottom button. The button collects the
 * selected package names and either moves on to the notification step or finishes setup, depending
 * on isHasSelectNotification.
 */
package com.brinedor.applock.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppLockService;
import com.brinedor.applock.AppsDefaultListAdapter;
import com.brinedor.applock.views.CircleProgressBar;
import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.comlib.util.AsyncTask;
import com.brinedor.locker.Utils.JudgeUsageAccessUntils;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.locker.notification.reminder.PinyinUtils;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultToSelectActivity extends FullscreenNeedPasswordActivity{

	private ListView lv_select;

	private AppsDefaultListAdapter adapter;

	/**
	 * Filled by queryDefaultAppInfo or queryAppInfo on the task's worker side and read on the UI
	 * thread only after onPostExecute; the adapter is built on this same list, so the selection
	 * flags it toggles are the ones the button handler and modifyBtnText count.
	 */
	private ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();

	private CircleProgressBar progressWithoutBg;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older instance being destroyed cannot null out a newer one.
	 */
	public static DefaultToSelectActivity instance;

	private Button btn_down;

	public int countSelected = 0;

	/**
	 * Semicolon-wrapped package list; selecting packages a and b yields ";a;b;", so every name has
	 * a delimiter on both sides.
	 */
	private String appselected = ";";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrinedorAnalysis.logEventInitApplockSelectApps();
		// A window feature must be requested before setContentView, otherwise the framework
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_defaultselect);
		instance=this;
		lv_select=(ListView) findViewById(R.id.lv_select);
		progressWithoutBg=(CircleProgressBar)findViewById(R.id.progressWithoutBg);
		progressWithoutBg.setColorSchemeResources(android.R.color.holo_red_light);
		initButton();
		// The list is bound only when loading ends, in LoadAppsTask.onPostExecute, while the
		// progress circle is visible.
		LoadAppsTask dTask = new LoadAppsTask(); dTask.execute();
	}
	private void initButton() {
		btn_down=(Button)findViewById(R.id.btn_down);
		// The label depends on whether another step follows: "next" when the notification step
		// will be shown, otherwise "complete".
		if(isHasSelectNotification()){
			btn_down.setText(getResources().getString(R.string.next));
		}else{
			btn_down.setText(getResources().getString(R.string.complete_set));
		}
		btn_down.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// Both values are reset before the scan so that repeated taps recount from scratch
				// instead of appending duplicates to appselected.
				countSelected=0;
				appselected=";";
				for(int i=0;i<appInfos.size();i++){
					if(appInfos.get(i).isSelectState()){
						countSelected++;
						appselected = appselected +appInfos.get(i).getPackageName()+";";
					}
				}
				// Saving proceeds only when at least one app is ticked; with nothing selected,
				// only a toast is shown and nothing is stored.
				if(countSelected>0&&countSelected<=appInfos.size()){
					saveAppsAndGoMain();
				}
				else{
					Toast.makeText(DefaultToSelectActivity.this, getText(R.string.toast_defauletselect), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void loadListViewApps() {

		// The adapter is created once; any later call leaves the existing list and button
		// untouched.
		if (adapter == null) {

			adapter = new AppsDefaultListAdapter(this, appInfos);
			adapter.setListener(new AppsDefaultListAdapter.appsListOnclickListener() {
				
				@Override
				public void isOnclick() {

					modifyBtnText();
				}
			});
			lv_select.setAdapter(adapter);
			
			if(appInfos != null && appInfos.size()>0){
				for(int i=0; i<appInfos.size() ; i++){
					if(appInfos.get(i).isSelectState()){
						btn_down.setBackgroundColor(getResources().getColor(R.color.app_lock_next_done_color));
						break;
					}
				}
			}
			
			modifyBtnText();
		}
	}

	/**
	 * Strips any previous " (n) " suffix from the label before appending the fresh count, so the
	 * counts never stack. For example, "Next ( 2 ) " becomes "Next" and then "Next ( 3 ) " when
	 * three apps are ticked. The background switches between two drawables depending on whether
	 * the count is zero.
	 */
	private void modifyBtnText(){
		
		if (btn_down != null) {
			String string = btn_down.getText().toString();
			try {
				if (string.contains(" (")) {
					string = string.substring(0, string.indexOf(" ("));
				}
			} catch (Exception e) {
				e.printStackTrace();
				string = btn_down.getText().toString();
			}
			
			int count=0;
			if(appInfos != null && appInfos.size()>0){
				for(int i=0; i<appInfos.size() ; i++){
					if(appInfos.get(i).isSelectState()){
						count ++;
					}
				}
			}
			
			if(count >0){
				btn_down.setBackgroundResource(R.drawable.add_button);
			}else{
				btn_down.setBackgroundResource(R.drawable.bottom_button_yellow);
			}
			
			btn_down.setText(string+" ( "+count +" ) ");
		}
	}
	
	
	/**
	 * Lists every launcher activity, skipping entries with an empty package or label and this
	 * app's own package. Because there is no de-duplication, a package with several launcher
	 * activities appears once per activity. Recommended packages are preselected, and the result
	 * is ordered with selected apps first.
	 */
	public void queryAppInfo() {
		PackageManager pm = this.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);

		ResolveInfo reInfo;

		for (int i = 0; i < resolveInfos.size(); i++) {
			reInfo = resolveInfos.get(i);
			String pkgName = reInfo.activityInfo.packageName; // 包名
			String appName = reInfo.loadLabel(pm).toString(); // 获得应用程序的Label
			if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appName)) {
				continue;
			} else {
				AppInfo appInfo = new AppInfo();
				appInfo.setPackageName(pkgName);
				appInfo.setAppName(appName);
				
				// Wrapping the name in semicolons matches whole entries only, so "com.a" does not
				// match inside ";com.ab;".
				if(Constants.RecommendApps.contains(";"+pkgName+";")){
					appInfo.setSelectState(true);
				}
				
				// The index letter comes from the trimmed label's first character. A digit becomes
				// '#', a Chinese character becomes its pinyin initial, a letter is uppercased and
				// the ELSE type becomes '?'. For example, "3D Maps" gets '#' and " mail" gets 'M';
				// a blank label keeps ' '.
				char indexChar = ' ';
				if (appName.toString().trim().length() > 0) {
					indexChar = appName.toString().trim().charAt(0);
				}
				
				PinyinUtils.CharType charType = PinyinUtils.getCharType(indexChar);
				
				if (PinyinUtils.CharType.NUM == charType) {
					indexChar = '#';
				} else if (charType == PinyinUtils.CharType.CHINESE) {
					indexChar = PinyinUtils.HanZi2PinyinFirst(indexChar);
				} else if (charType == PinyinUtils.CharType.ELSE) {
					indexChar = '?';
				} else if (charType == PinyinUtils.CharType.ALPHABET) {
					indexChar = Character.toUpperCase(indexChar);
				}
				
				appInfo.indexChar = String.valueOf(indexChar);
				if (!pkgName.equalsIgnoreCase(TCommonUtils.getPackageName(this.getApplicationContext()))) {
					appInfos.add(appInfo);
				}
			}
		}
		// Collections.sort is stable, so this alphabetical pass followed by the selection pass
		// below yields selected apps first, each group still in index-letter order.
		Collections.sort(appInfos, new Comparator<Object>() {

			public int compare(Object left, Object right) {
				if (left instanceof AppInfo && right instanceof AppInfo) {
					AppInfo it_left = (AppInfo) left;
					AppInfo it_right = (AppInfo) right;

					return it_left.indexChar.compareTo(it_right.indexChar);
				} else {
					return 0;
				}
			}
		});
		
		
		Collections.sort(appInfos, new Comparator<Object>() {

			public int compare(Object left, Object right) {
				if (left instanceof AppInfo && right instanceof AppInfo) {
					AppInfo it_left = (AppInfo) left;
					AppInfo it_right = (AppInfo) right;

					if (it_left.isSelectState() && !it_right.isSelectState()) {
						return -1;
					} else if(!it_left.isSelectState() && it_right.isSelectState()) {
						return 1;
					}else{
						return 0;
					}
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * Adds each recommended package that is installed, all preselected, with the same index-letter
	 * rule as queryAppInfo. A NameNotFoundException from getApplicationInfo ends the loop and
	 * skips both sorts; entries already added stay in appInfos, and doInBackground catches the
	 * exception.
	 */
	public void queryDefaultAppInfo() throws PackageManager.NameNotFoundException {
		PackageManager pm = this.getPackageManager();
		String packageNames[] = Constants.RecommendApps.split(";");

		for (String packageName : packageNames) {
			if (TCommonUtils.isInstalled(this, packageName)) {
				String pkgName = packageName;
				ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
				String appName = pm.getApplicationLabel(info).toString();
				if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appName)) {
					continue;
				} else {
					AppInfo appInfo = new AppInfo();
					appInfo.setPackageName(pkgName);
					appInfo.setAppName(appName);
					// Since every entry here is selected, the selection comparator returns 0 for
					// every pair and the stable second sort keeps the alphabetical order
					// unchanged.
					appInfo.setSelectState(true);
					
					char indexChar = ' ';
					if (appName.toString().trim().length() > 0) {
						indexChar = appName.toString().trim().charAt(0);
					}
					
					PinyinUtils.CharType charType = PinyinUtils.getCharType(indexChar);
					
					if (PinyinUtils.CharType.NUM == charType) {
						indexChar = '#';
					} else if (charType == PinyinUtils.CharType.CHINESE) {
						indexChar = PinyinUtils.HanZi2PinyinFirst(indexChar);
					} else if (charType == PinyinUtils.CharType.ELSE) {
						indexChar = '?';
					} else if (charType == PinyinUtils.CharType.ALPHABET) {
						indexChar = Character.toUpperCase(indexChar);
					}
					
					appInfo.indexChar = String.valueOf(indexChar);
					appInfos.add(appInfo);
				}
			}
		}
		Collections.sort(appInfos, new Comparator<Object>() {

			public int compare(Object left, Object right) {
				if (left instanceof AppInfo && right instanceof AppInfo) {
					AppInfo it_left = (AppInfo) left;
					AppInfo it_right = (AppInfo) right;

					return it_left.indexChar.compareTo(it_right.indexChar);
				} else {
					return 0;
				}
			}
		});
		
		Collections.sort(appInfos, new Comparator<Object>() {

			public int compare(Object left, Object right) {
				if (left instanceof AppInfo && right instanceof AppInfo) {
					AppInfo it_left = (AppInfo) left;
					AppInfo it_right = (AppInfo) right;

					if (it_left.isSelectState() && !it_right.isSelectState()) {
						return -1;
					} else if(!it_left.isSelectState() && it_right.isSelectState()) {
						return 1;
					}else{
						return 0;
					}
				} else {
					return 0;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * On the notification path, this activity stays open underneath the next screen. Otherwise the
	 * app is marked active, the setup and lock flags are stored, AppLockService is started and the
	 * locked-apps screen replaces this one. Both paths then save the selection string and
	 * broadcast "SelectAppForLockDone".
	 */
	private void saveAppsAndGoMain(){
		if(isHasSelectNotification()){
			Intent intent = new Intent(DefaultToSelectActivity.this,AppLockNotificationActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			BrinedorAnalysis.logEventInitApplockAuthority();
		}else{
			// Setting isActive before the next screen starts means that
			// FullscreenNeedPasswordActivity.onStart will not treat that screen as the app newly
			// returning to the foreground.
			PrivacyguardApplication.isActive = true;
			SharedPreferencesUitl.setUserDefaultBool(Constants.APPLOCK_INIT_SET, true);
			SharedPreferencesUitl.setUserDefaultBool(Constants.LOCKER_OPEN_KEY, true);
			AppLockService.startService(getApplicationContext());
			Intent intent = new Intent(DefaultToSelectActivity.this,AppLockedActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.hold, R.anim.fade_out);
			BrinedorAnalysis.finishInitInSelecteApps(countSelected);
		}
		SharedPreferencesUitl.setUserDefaultString(Constants.selectedToLocked, appselected);
		Intent intent = new Intent("SelectAppForLockDone");
		this.sendBroadcast(intent);
	}

	/**
	 * Returns true on one device brand unconditionally, on another brand only when Build.DISPLAY
	 * starts with the given prefix, and otherwise whenever JudgeUsageAccessUntils.hasModule
	 * reports true. The same answer drives both the button label and the route taken in
	 * saveAppsAndGoMain.
	 */
	private boolean isHasSelectNotification(){

		boolean isHasNotification = false;
		String phoneName = Build.BRAND;
		if(phoneName.toLowerCase().contains("xiaomi")){
			isHasNotification =true;
		}else if(phoneName.toLowerCase().contains("meizu") && Build.DISPLAY.startsWith("Flyme OS 4")){
			isHasNotification =true;
		}else{
			if(JudgeUsageAccessUntils.hasModule(this)){
				isHasNotification = true;
			}
		}
		return isHasNotification;
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must choose: continue dismisses it, quit
	 * finishes the activity with a fade.
	 */
	private void createDialog() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.init_not_finish));
		builder.setPositiveButton(getResources().getString(R.string.go_on), new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.quit), new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			}
		});
		CustomStyleBigDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onBackPressed() {

		// Back closes the screen with the hold/fade animation and does not save any selection.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
	
	class LoadAppsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressWithoutBg.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			long loadDefaultTime = 0L;
			long loadUserTime = 0L;
			long time1 = System.currentTimeMillis();
			try {
				queryDefaultAppInfo(); // load default recommend apps
				loadDefaultTime = System.currentTimeMillis() - time1;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The fallback runs only when no recommended app was added. Its time is measured from
			// time1, so loadUserTime also includes the time spent in queryDefaultAppInfo.
			if (appInfos.size() == 0) { // no recommended app installed, load all launcher apps
				queryAppInfo();
				loadUserTime = System.currentTimeMillis() - time1;
				BrinedorAnalysis.showAppsInitSelectApps("all", loadUserTime);
			}else{
				BrinedorAnalysis.showAppsInitSelectApps("recommand", loadDefaultTime);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressWithoutBg.setVisibility(View.GONE);
			loadListViewApps();
		}
	}
}
