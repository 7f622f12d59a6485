/*
 * Lets the user choose which launchable apps get locked, and stores the choice in shared
 * preferences as a semicolon-delimited string of package names. onCreate runs queryAppInfo before
 * building any view, because that call fills arrApps and the shared Constants.appInfos list that
 * the count text, the grid and the sorted list all read. Taps in the sorted list and in the grid
 * of chosen apps both go to clickApp. clickApp flips the app's flag, updates arrApps, rewrites the
 * stored string, broadcasts SelectAppForLockDone and refreshes the count and both views. A
 * collapsible count panel expands and collapses with push-down animations, and leaving through
 * cancel or the back key broadcasts "refreshAppLocked".
 */
package com.brinedor.applock.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.views.AppLockCommWallpaperView;
import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.locker.notification.reminder.AppListData;
import com.brinedor.locker.notification.reminder.BubbleView;
import com.brinedor.locker.notification.reminder.SortAppsCustomizeView;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAppForLockedActivity extends FullscreenActivity{

	/**
	 * Action of the broadcast sent after every rewrite of the stored selection;
	 * UserInstallAppActivity sends it too.
	 */
	public static final String SelectAppForLockDone = "SelectAppForLockDone";

	private static final String TAG = "SelectAppForLockedActivity";

	private TextView txtNumber;
	private TextView txtNumberShrink;

	private FrameLayout lyMask;
	private ImageView imgCancel;
	private RelativeLayout relSelectApp;
	private RelativeLayout linNumberShrink;
	private RelativeLayout linNumber;

	/**
	 * True while a panel animation runs; every panel click handler returns early on it so taps
	 * cannot start overlapping animations.
	 */
	private boolean isAnimating = false;
	/**
	 * Package names currently chosen, loaded from preferences by queryAppInfo and kept in step
	 * with the AppInfo select flags by clickApp.
	 */
	private ArrayList<String> arrApps = new ArrayList<String>();
 
	private SortAppsCustomizeView sortAppsCustomizeView;

private GridView gridview;
private GridviewAdapter gAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the init calls below: initNumberLayout reads arrApps.size() and the two
		// list views read Constants.appInfos.
		queryAppInfo();
		
		setContentView(R.layout.activity_not_locked);

		initNumberLayout();
		initSortAppsCustomizeView();
		initBgImage();
		initCancel();
		initGridView();
		
		// Announces that the app list has been loaded and the views built.
		final Intent intent = new Intent();
		intent.setAction(Constants.LoadAppPackageComplete);
		sendBroadcast(intent);
	}

	private void initGridView(){
		gridview = (GridView)findViewById(R.id.gridview);
		// The adapter keeps only entries whose select flag is set, so the grid shows just the
		// chosen apps.
		gAdapter=new GridviewAdapter(this,Constants.appInfos);
		gridview.setAdapter(gAdapter);
		
	}
	private void initBgImage() {
		AppLockCommWallpaperView blurBgView = (AppLockCommWallpaperView) findViewById(R.id.blur_bg);
		blurBgView.loadblurImage();
	}
	/**
	 * Holds its own filtered list of the selected AppInfo objects from the list it is given. The
	 * objects are shared, so flag changes show up at once, but membership only changes when
	 * setNotifyDataSetChanged refilters.
	 */
	class GridviewAdapter extends BaseAdapter{
		List<AppInfo> appInfos=new ArrayList<AppInfo>();
		Context ctx;
		
		public GridviewAdapter(Context ctx,ArrayList<AppInfo> app){
			appInfos.clear();
			for(int i=0;i<app.size();i++){
				if(app.get(i).isSelectState()){
					appInfos.add(app.get(i));
				}
			}
			this.ctx=ctx;
		}
		/**
		 * Rebuilds the filtered list from the given list; with null it keeps the current entries
		 * and still notifies the view.
		 */
		public void setNotifyDataSetChanged(List<AppInfo> appInfos){
			if (appInfos != null) {
				this.appInfos.clear();
				for(int i=0;i<appInfos.size();i++){
					
					if(appInfos.get(i).isSelectState()){
						this.appInfos.add(appInfos.get(i));
					}
				}
			}
			super.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return appInfos.size();
		}

	

		@Override
		public Object getItem(int position) {
			return appInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call and ignores convertView, so each cell gets its own
			// BubbleView and listener routing taps to clickApp.
			View v=View.inflate(ctx, R.layout.foto_apps_customize_application, null);
			
			BubbleView icon=(BubbleView)(v.findViewById(R.id.bubb));
			
			icon.setClickViewLisener(new BubbleView.ItemClickViewLisener() {
				
				@Override
				public void onClickInfo(AppInfo item) {
					clickApp(item);
				}
			});
			
			icon.setModel(appInfos.get(position));
			return v;
		}
		
		
	}
	private void initNumberLayout() {
		relSelectApp = (RelativeLayout) findViewById(R.id.rel_has_select);
		lyMask = (FrameLayout) findViewById(R.id.ly_mask);
		txtNumber = (TextView) findViewById(R.id.txt_number);
		txtNumberShrink = (TextView) findViewById(R.id.txt_number2);

		// String.replace swaps every capital N in the text for the count, so with 3 apps chosen
		// each "N" becomes "3".
		String strNumberTips = getResources().getString(R.string.have_chose);
		strNumberTips = strNumberTips.replace("N",
				String.valueOf(arrApps.size()));
		txtNumber.setText(strNumberTips);
		txtNumberShrink.setText(strNumberTips);

		linNumberShrink = (RelativeLayout) findViewById(R.id.lin_number2);
		linNumber = (RelativeLayout) findViewById(R.id.lin_number);

		// Expanding: the shrunk bar is hidden as push_down_in starts, the full panel slides in,
		// and the mask appears only when the animation ends.
		linNumberShrink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAnimating)
					return;

				Animation pushDownInAnim = AnimationUtils.loadAnimation(SelectAppForLockedActivity.this, R.anim.push_down_in);
				
				pushDownInAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						isAnimating = true;
						linNumberShrink.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						lyMask.setVisibility(View.VISIBLE);
						isAnimating = false;
					}
				});
				relSelectApp.setVisibility(View.VISIBLE);
				relSelectApp.startAnimation(pushDownInAnim);
			}
		});

		// Tapping the expanded panel or the mask behind it collapses the panel again.
		linNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAnimating)
					return;
				animPushDownOut();
			}
		});

		lyMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAnimating)
					return;
				animPushDownOut();
			}
		});

	}

	/**
	 * Reverses the expand path: the panel is hidden and plays push_down_out, and when it ends the
	 * shrunk bar returns and the mask is hidden.
	 */
	private void animPushDownOut()
	{
		Animation pushDownOutAnim = AnimationUtils.loadAnimation(SelectAppForLockedActivity.this, R.anim.push_down_out);
		pushDownOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				linNumberShrink.setVisibility(View.VISIBLE);
				lyMask.setVisibility(View.GONE);
				isAnimating = false;
			}
		});
		relSelectApp.setVisibility(View.GONE);
		relSelectApp.startAnimation(pushDownOutAnim);
	}

	/**
	 * Deselecting removes the first entry whose name matches the package ignoring case. Selecting
	 * adds the package only if an exact-case copy is not already present, so arrApps holds no
	 * exact duplicates.
	 */
	private void clickApp(AppInfo item) { 
	if(item.isSelectState()){
				item.setSelectState(false);
					for (int i = 0; i < arrApps.size(); i++) {
						
						if (arrApps.get(i).equalsIgnoreCase(item.getPackageName())) {
							arrApps.remove(i);
							break;
						}
			}
			}else{
				item.setSelectState(true);
						if(!arrApps.contains(item.getPackageName()))
						arrApps.add(item.getPackageName());
			}
		
		// The stored string is rebuilt from scratch and leaves out uninstalled packages, for
		// example ";a;b;". With nothing picked it stores ";".
		String apps = ";";
		for (int i = 0; i < arrApps.size(); i++) {
			if (TCommonUtils.isInstalled(this, arrApps.get(i))) {
				apps += arrApps.get(i) + ";";	
			}
		}
		// The stored string is written before the broadcast, so receivers that read the preference
		// get the new selection.
		SharedPreferencesUitl.setUserDefaultString(Constants.selectedToLocked, apps);
		Intent intent2 = new Intent(SelectAppForLockDone);
		sendBroadcast(intent2);


		String strNumberTips = getResources().getString(R.string.have_chose);
		strNumberTips = strNumberTips.replace("N",
				String.valueOf(arrApps.size()));
		
		txtNumber.setText(strNumberTips);
		txtNumberShrink.setText(strNumberTips);
		// The sorted list only needs a redraw because its items share the flag objects. The grid
		// must refilter, since the set of selected apps has changed.
		sortAppsCustomizeView.getAppListAdatper().notifyDataSetChanged();
		gAdapter.setNotifyDataSetChanged(Constants.appInfos);
	}

	private void initSortAppsCustomizeView() {
		sortAppsCustomizeView = (SortAppsCustomizeView) findViewById(R.id.foto_sort_customize_pane_content);
		sortAppsCustomizeView.setClickViewLisener(new SortAppsCustomizeView.ItemClickViewLisener() {
			@Override
			public void onClickInfo(AppInfo item) {
				clickApp(item);
			}
		});

		SortAppsCustomizeView.AppListAdapter adapter = sortAppsCustomizeView.getAppListAdatper();
		if (adapter != null) {
			// Groups every app under its first letter. The recently used group is added under its
			// own key beside the letter groups.
			HashMap data = AppListData.groupforFirstLetter(Constants.appInfos);

			List<AppInfo> recentUsed = getRecentAppInfos(this, Constants.appInfos);
			if (null != recentUsed && recentUsed.size() > 0) {
				// '%' is the group key for recently used apps
				data.put('%', recentUsed);
			}

			adapter.updateData(data);
		}
	}

	/**
	 * Cancel sends the same "refreshAppLocked" broadcast as the back key, then goes through
	 * onBackPressed to get the hold/fade_out transition.
	 */
	private void initCancel() {
		imgCancel = (ImageView) findViewById(R.id.btn_cancel);
		imgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("refreshAppLocked");
				SelectAppForLockedActivity.this.sendBroadcast(intent);
				Log.e(TAG, "refreshAppLocked");
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	/**
	 * Asks ActivityManager for up to 8 recent tasks with flags 0 and skips this app's own package.
	 * Each remaining task maps to the first app in apps with an exactly equal package name.
	 * Results keep recent-task order, tasks with no match are dropped, and a null apps list gives
	 * an empty list rather than null.
	 */
	public static List<AppInfo> getRecentAppInfos(Context ctx, List<AppInfo> apps) {


		List<AppInfo> appinfos = new ArrayList<AppInfo>();
		if (apps != null) {
			ActivityManager activityManager = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RecentTaskInfo> recentTasks = activityManager
					.getRecentTasks(8, 0);
			for (int i = 0; i < recentTasks.size(); i++) {
				ActivityManager.RecentTaskInfo recentTaskInfo = recentTasks.get(i);
				String packagename = recentTaskInfo.baseIntent.getComponent()
						.getPackageName();
				if (packagename.equals(ctx.getPackageName())) {
					continue;
				}
				for (int k = 0; k < apps.size(); k++) {
					AppInfo appInfo = apps.get(k);
					if (packagename.equals(appInfo.getPackageName())) {
						appinfos.add(appInfo);
						break;
					}
				}
			}
			return appinfos;
		}
		return appinfos;
	}

	

	/**
	 * Parses the stored string, so ";a;b;" splits into "", "a" and "b"; empty pieces are skipped
	 * and uninstalled packages dropped. Constants.appInfos is then emptied in place or created,
	 * and refilled with one AppInfo per package that has a launcher activity. Packages with an
	 * empty name or label are skipped. An app is flagged as selected when its package matches
	 * arrApps ignoring case.
	 */
	public void queryAppInfo() {
		
		String apps = SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, "");
		String[] phones = apps.split(";");
		for (int i = 0; i < phones.length; i++) {
			if(phones[i].equals(""))
				continue;
			if (TCommonUtils.isInstalled(this,phones[i])) {
				arrApps.add(phones[i]);
			}
		}
		String appName;
		String pkgName;
		if (Constants.appInfos == null) {
			Constants.appInfos = new ArrayList<AppInfo>();
		} else {
			Constants.appInfos.clear();
		}
		boolean bExist = false;
		PackageManager pm = this.getPackageManager();
		AppInfo appinfo;

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveinfos = pm.queryIntentActivities(mainIntent, 0);
		if (Constants.appInfos != null) {
			for (ResolveInfo reInfo : resolveinfos) {
				pkgName = reInfo.activityInfo.packageName;
				appName = reInfo.loadLabel(pm).toString();
				if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appName)) {
					continue;
				}

				appinfo = new AppInfo();
				appinfo.setPackageName(pkgName);
				appinfo.setAppName(appName);

				for (int i = 0; i < arrApps.size(); i++) {

					if (arrApps.get(i).equalsIgnoreCase(pkgName)) {
						appinfo.setSelectState(true);
						break;
					}

				}

				// Removes duplicates by package name, so a package with several launcher
				// activities keeps the label of the first one resolved; bExist is reset after each
				// entry.
				int ilength = Constants.appInfos.size();
				for (int i = 0; i < ilength; i++) {

					if (Constants.appInfos.get(i).getPackageName().equals(pkgName)) {
						bExist = true;
						break;
					}

				}
				if (!bExist) {

					Constants.appInfos.add(appinfo);
				}
				bExist = false;

			}

		}

	}

	/**
	 * The back key is consumed and routed to exitApplication; all other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApplication();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * Sends the same refresh broadcast as the cancel button, then finishes with the same
	 * hold/fade_out transition.
	 */
	private void exitApplication() {

		Intent intent = new Intent();
		intent.setAction("refreshAppLocked");
		SelectAppForLockedActivity.this.sendBroadcast(intent);
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
}
