/*
 * Lists the device's launchable apps so the user can mark which ones to lock, and saves that
 * choice to shared preferences. LoadAppsTask fills appInfos off the UI thread through
 * queryAppInfo, then loadListViewApps binds it to the list; onRestart rebuilds it on the UI
 * thread. A tap flips an entry's select state, rewrites the stored ";pkg;" string and broadcasts
 * "SelectAppForLockDone". The search bar filters appInfos into searchAppInfos. The adapter shows
 * whichever of the two lists is current, while toggling and saving always use appInfos.
 */
package com.brinedor.applock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cm.security.booster.applock.R;

import com.brinedor.applock.AppsLockedLIstAdapter;
import com.brinedor.applock.views.CircleProgressBar;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.locker.notification.reminder.PinyinUtils;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AppLockedActivity extends FullscreenNeedPasswordActivity {
	private ListView lv_lockedapp;
	private String TAG = "AppLockedActivity";
	/**
	 * Stored ";pkg;" string used only to set initial select states in queryAppInfo; taps don't
	 * update it, so it is reread before each reload.
	 */
	private String appsLocked;
	private ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
	private AppsLockedLIstAdapter adapter;
	private FrameLayout flayout, title;
	private EditText edt_search;
	private LinearLayout ll_themes;
	/**
	 * Holds references to the same AppInfo objects as appInfos, so a toggle made while filtering
	 * shows in both lists.
	 */
	private ArrayList<AppInfo> searchAppInfos = new ArrayList<AppInfo>();
	/**
	 * True while the search bar is open; onKeyDown checks it to close the search instead of
	 * finishing.
	 */
	private boolean searchStatue = false;
	private CircleProgressBar progressWithoutBg;
	/**
	 * Kept so isLoadingApps can tell whether the first load is still running.
	 */
	private LoadAppsTask dTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applocker);

		// Read here, and again in onRestart, before the apps load, because queryAppInfo matches each
		// package against this string.
		appsLocked = SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, "");


		ll_themes = (LinearLayout) findViewById(R.id.ll_themes);

		lv_lockedapp = (ListView) findViewById(R.id.lv_locked);
		initIvCancel();
		title = (FrameLayout) this.findViewById(R.id.title_bar);
		
		initIvSearch();

		initIvSetting();
		
		initThemeBtns();

		initClicked();
		progressWithoutBg = (CircleProgressBar) findViewById(R.id.progressWithoutBg);
		progressWithoutBg.setColorSchemeResources(android.R.color.holo_red_light);

		dTask = new LoadAppsTask();
		// The thread-pool executor lets this load run alongside other AsyncTasks instead of
		// waiting on the default serial queue.
		dTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Another screen may have locked apps meanwhile, so the list is loaded again from storage.
		appsLocked = SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, "");
		// While the first load is running, its onPostExecute will bind the list; clearing and
		// querying here at the same time would mix two passes into one list.
		if (isLoadingApps()) {
			return;
		}
		// queryAppInfo only appends, so without this clear each restart would list every app
		// twice.
		appInfos.clear();
		queryAppInfo();
		loadListViewApps();
	}

	private void initClicked() {
		lv_lockedapp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's current list, which may be search results, so
				// the master entry is found again by package name.
				AppInfo info = (AppInfo) adapter.getItem(position);
				if (info != null) {
					String pkgName = info.getPackageName();

					// A package with several launcher activities appears once per activity, and
					// every copy is flipped together.
					for (int i = 0; i < appInfos.size(); i++) {
						if (appInfos.get(i).getPackageName().equals(pkgName)) {
							boolean isSelected = appInfos.get(i).isSelectState();
							appInfos.get(i).setSelectState(!isSelected);
						}
					}
					storageLocekdApp();
				}
				adapter.notifyDataSetChanged();
				
				Intent intent = new Intent("SelectAppForLockDone");
				AppLockedActivity.this.sendBroadcast(intent);
			}
		});

	}
	
	private void initThemeBtns(){
		LinearLayout ll_pattern = (LinearLayout) findViewById(R.id.ll_pattern);
		LinearLayout ll_number = (LinearLayout) findViewById(R.id.ll_number);
		LinearLayout ll_custom = (LinearLayout) findViewById(R.id.ll_custom);

		ll_pattern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppLockedActivity.this, AppLockThemesActivity.class);
				// The three theme buttons open the same themes screen and differ only in the
				// THEME_TYPE extra (0, 1 or 2) and the analytics call.
				intent.putExtra("THEME_TYPE", 0);
				AppLockedActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
				BrinedorAnalysis.themePatternClicked();
			}
		});

		ll_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppLockedActivity.this, AppLockThemesActivity.class);
				intent.putExtra("THEME_TYPE", 1);
				AppLockedActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
				BrinedorAnalysis.themeNumberClicked();
			}
		});

		ll_custom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppLockedActivity.this, AppLockThemesActivity.class);
				intent.putExtra("THEME_TYPE", 2);
				AppLockedActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
				BrinedorAnalysis.themeDIYClicked();
			}
		});
	}

	private void loadListViewApps() {
		// The count check adds the 5dp spacer footer only once, even though this runs on every
		// restart and whenever the search text is cleared.
		if (lv_lockedapp.getFooterViewsCount() == 0) {
			LinearLayout footView = new LinearLayout(this);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, TCommUtil.dip2px(this, 5.0F));
			footView.setLayoutParams(layoutParams);
			footView.setEnabled(false);
			lv_lockedapp.addFooterView(footView, null, true);
		}
		// The first call binds the adapter to appInfos; later calls give appInfos back through
		// refreshItemInfos, which also swaps out any search results.
		if (adapter == null) {
			adapter = new AppsLockedLIstAdapter(AppLockedActivity.this, appInfos);
			lv_lockedapp.setAdapter(adapter);
		} else {
			adapter.refreshItemInfos(appInfos);
		}
	}

	/**
	 * Adds one AppInfo per launcher activity that has a non-empty package and label, skipping one
	 * package, then sorts. It never clears appInfos, so callers must do that first.
	 */
	public void queryAppInfo() {
		PackageManager pm = this.getPackageManager(); // 获得PackageManager对象
		// 通过查询，获得所有ResolveInfo对象.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo reInfo : resolveInfos) {
			String pkgName = reInfo.activityInfo.packageName; // 获得应用程序的包名
			LogUtils.i(TAG, pkgName);
			String appName = reInfo.loadLabel(pm).toString(); // 获得应用程序的Label

			if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(appName)) {
				AppInfo appInfo = new AppInfo();
				appInfo.setPackageName(pkgName);
				appInfo.setAppName(appName);

				// The delimiters make the match exact: with ";com.a.b;" stored, "com.a" is not
				// marked, because ";com.a;" is not a substring.
				if (appsLocked.contains(";" + pkgName + ";")) {
					appInfo.setSelectState(true);
				}
				// Builds the one-letter section key from the trimmed label: digits become '#',
				// Chinese characters become their pinyin initial, letters are upper-cased and ELSE
				// becomes '?'. For example, "camera" gives "C".
				char indexChar = ' ';
				if (appName.toString().trim().length() > 0) {
					indexChar = appName.toString().trim().charAt(0);
				}
				PinyinUtils.CharType charType = PinyinUtils.getCharType(indexChar);
				if (PinyinUtils.CharType.NUM == charType) {
					indexChar = '#';
				} else if (PinyinUtils.CharType.CHINESE == charType) {
					indexChar = PinyinUtils.HanZi2PinyinFirst(indexChar);
				} else if (PinyinUtils.CharType.ELSE == charType) {
					indexChar = '?';
				} else if (PinyinUtils.CharType.ALPHABET == charType) {
					indexChar = Character.toUpperCase(indexChar);
				}
				appInfo.indexChar = String.valueOf(indexChar);
				// Skips the package returned by TCommUtil.getAppPackageNames, compared
				// case-insensitively.
				if (!pkgName.equalsIgnoreCase(TCommUtil.getAppPackageNames(this))) {
					appInfos.add(appInfo);
				}
			}
		}

		// Sort by index letter, then stably move locked apps to the top
		Collections.sort(appInfos, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {

				int compareValue = 0;
				if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
					AppInfo info1 = (AppInfo) lhs;
					AppInfo info2 = (AppInfo) rhs;

					// Compares the one-character keys; '#' and '?' come before 'A' in char order,
					// so those groups sort ahead of the letters.
					compareValue = info1.indexChar.compareTo(info2.indexChar);

				}
				return compareValue;

			}
		});

		// Collections.sort is stable, so apps with equal lock state keep their letter order:
		// sorted A(open), B(locked), C(locked) becomes B, C, A.
		Collections.sort(appInfos, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {

				int compareValue = 0;
				if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
					AppInfo info1 = (AppInfo) lhs;
					AppInfo info2 = (AppInfo) rhs;

					if (info1.isSelectState() && !info2.isSelectState()) {
						compareValue = -1;
					} else if (!info1.isSelectState() && info2.isSelectState()) {
						compareValue = 1;
					}

				}
				return compareValue;

			}
		});

	}
	
	private void initIvSearch(){
		ImageView iv_search = (ImageView) findViewById(R.id.tv_search_Notification);
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the title bar and theme buttons so the search frame takes their place.
				title.setVisibility(View.GONE);
				ll_themes.setVisibility(View.GONE);
				initFrameLayoutOfSearchApp();
				searchStatue = true;
				showKeybroad();
				edt_search.setFocusable(true);
				edt_search.setFocusableInTouchMode(true);
				edt_search.requestFocus();
				edt_search.requestFocusFromTouch();
			}
		});
	}
	
	
	/**
	 * The search views are only looked up here, so edt_search and flayout stay null until the
	 * first search tap; onKeyDown touches them only after searchStatue is set, which happens after
	 * this call.
	 */
	protected void initFrameLayoutOfSearchApp() {
		flayout = (FrameLayout) findViewById(R.id.app_search);
		flayout.setVisibility(View.VISIBLE);
		ImageView iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edt_search.setText("");
				flayout.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
				ll_themes.setVisibility(View.VISIBLE);
				lv_lockedapp.setVisibility(View.VISIBLE);
				searchStatue = false;
				hideKeybroad();
			}
		});
		edt_search = (EditText) findViewById(R.id.edt_search);
		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While loading, appInfos is incomplete and the adapter may not exist yet, so
				// typing is ignored.
				if (isLoadingApps()) {
					return;
				}
				// Clearing the text goes through loadListViewApps, which points the adapter back
				// at the full appInfos list.
				if (s.length() == 0) {
					searchAppInfos.clear();
					loadListViewApps();
					adapter.notifyDataSetChanged();
				} else {
					searchAppInfos.clear();
					for (int i = 0; i < appInfos.size(); i++) {
						// Matches a case-insensitive substring of the label, so "CAM" finds
						// "Camera". Locale.ENGLISH keeps lowercasing independent of the device
						// locale.
						if (appInfos.get(i).getAppName().toLowerCase(Locale.ENGLISH)
								.contains(s.toString().toLowerCase(Locale.ENGLISH))) {
							searchAppInfos.add(appInfos.get(i));
						}
					}
					if (adapter != null) {
						adapter.refreshItemInfos(searchAppInfos);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private boolean isLoadingApps() {
		// Stays true from the moment the task is created until it reaches FINISHED.
		return dTask != null && dTask.getStatus() != AsyncTask.Status.FINISHED;
	}

	private void initIvCancel() {
		ImageView iv = (ImageView) findViewById(R.id.tv_cancel_Notification);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	private void showKeybroad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideKeybroad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow needs a window token, so the call is skipped when nothing has
		// focus.
		if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	class LoadAppsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressWithoutBg.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			queryAppInfo();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressWithoutBg.setVisibility(View.GONE);
			loadListViewApps();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while searching closes the search and restores the list views rather than
			// leaving. The key is consumed in both cases.
			if (searchStatue == true) {
				edt_search.setText("");
				flayout.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
				ll_themes.setVisibility(View.VISIBLE);
				lv_lockedapp.setVisibility(View.VISIBLE);
				searchStatue = false;
			} else {
				exitApplication();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exitApplication() {
		AppLockedActivity.this.finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
	
	
	private void initIvSetting(){
		ImageView iv_set = (ImageView) findViewById(R.id.iv_setting);
		iv_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppLockedActivity.this, AppLockSetUpActivity.class);
				AppLockedActivity.this.startActivity(intent);
				AppLockedActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		
	}

	// Stores locked packages as ";pkg1;pkg2;"
	private void storageLocekdApp() {
		// Starting with ";" wraps every entry in delimiters: A and C locked gives ";A;C;", and
		// nothing locked gives ";".
		String appselected = ";";
		for (int i = 0; i < appInfos.size(); i++) {
			if (appInfos.get(i).isSelectState()) {
				appselected += appInfos.get(i).getPackageName() + ";";
			}
		}
		SharedPreferencesUitl.setUserDefaultString(Constants.selectedToLocked, appselected);
		Intent intent = new Intent("SelectAppForLockDone");
		AppLockedActivity.this.sendBroadcast(intent);
	}
}
