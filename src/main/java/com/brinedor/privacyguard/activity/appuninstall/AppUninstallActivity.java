/*
 * Shows installed apps sorted from largest to smallest, each with an uninstall button that opens
 * the system uninstall prompt for that package. setAdapter loads and sorts the app list on a
 * background thread, then hides the loading view and attaches AppAdapter on the UI thread. A
 * package-removed receiver, registered in onCreate and unregistered in onDestroy, drops the
 * uninstalled app from the shared appInfos list and refreshes the adapter. The adapter and the
 * receiver both read appInfos, which exists only once loading has finished.
 */
package com.brinedor.privacyguard.activity.appuninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.model.AppInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUninstallActivity extends FullscreenNeedPasswordActivity {
	
	private ListView lv_app_uninstall;
	/**
	 * Assigned on the background thread in setAdapter, then read on the UI thread by the adapter
	 * and the receiver; it stays null until loading completes.
	 */
	private List<AppInfo> appInfos;
	private AppAdapter appadapter;
	private AppUninstallReceiver receiver;
	private RelativeLayout rl_uninstall_loading;
	private ImageView iv_app_uninstall_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_uninstall);
		iv_app_uninstall_back = (ImageView) findViewById(R.id.iv_app_uninstall_back);
		lv_app_uninstall = (ListView) findViewById(R.id.lv_app_uninstall);
		rl_uninstall_loading = (RelativeLayout) findViewById(R.id.rl_uninstall_loading);
		setAdapter();
		iv_app_uninstall_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			}
		});

		// Removals are watched from the moment the screen opens; the data scheme must be added or
		// package broadcasts, whose data is a package: URI, would not match this filter.
		receiver = new AppUninstallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);

	}
	
	public void setAdapter(){
		// Querying every installed app runs off the UI thread; only the view changes are posted
		// back through runOnUiThread.
		new Thread(){
			public void run() {
				appInfos = AppInfoProvider.getAllAppInfos(AppUninstallActivity.this);
				Collections.sort(appInfos, new MyIntComparator());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						rl_uninstall_loading.setVisibility(View.INVISIBLE);
						// The adapter is created only after appInfos has been assigned, so
						// getCount never reads a null list.
						appadapter = new AppAdapter();
						lv_app_uninstall.setAdapter(appadapter);
					}
				});
			};
		}.start();
	}
	
	/**
	 * ACTION_DELETE with a package: URI opens the system uninstall confirmation; the actual
	 * removal is reported later through AppUninstallReceiver.
	 */
	private void uninstallApplication(String packname){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DELETE");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setData(Uri.parse("package:" + packname));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		receiver = null;
		if(appInfos != null){
			appInfos.clear();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
	
	private class AppUninstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An app update sends a removal broadcast with EXTRA_REPLACING set while the package
			// stays installed, so its row is kept.
			if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				return;
			}
			// The data reads like package:com.example.app, and stripping the scheme leaves
			// com.example.app to compare with each entry.
			String packname = intent.getData().toString().replace("package:", "");
			AppInfo deleteAppInfo = null;
			// appadapter is non-null only after the load has published appInfos, so a broadcast
			// arriving during loading is ignored.
			if (appadapter != null) {
				for (AppInfo appinfo : appInfos) {
					if (appinfo.getPackName().equals(packname)) {
						deleteAppInfo = appinfo;
					}
				}
				if (deleteAppInfo != null) {
					appInfos.remove(deleteAppInfo);
				}
				appadapter.notifyDataSetChanged();
			}
		}
	}

	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appInfos.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AppInfo iteminfo = appInfos.get(position);
			View view;
			AppViewHolder holder;
			if (convertView != null) {
				view = convertView;
				holder = (AppViewHolder) convertView.getTag();
			} else {
				view = View.inflate(getApplicationContext(), R.layout.item_app_uninstall, null);
				holder = new AppViewHolder();
				holder.iv_app_icon = (ImageView) view.findViewById(R.id.iv_app_icon);
				holder.tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
				holder.tv_app_size = (TextView) view.findViewById(R.id.tv_app_size);
				holder.rl_app_uninstall = (RelativeLayout) view.findViewById(R.id.rl_app_uninstall);
				view.setTag(holder);
			}
			holder.iv_app_icon.setImageDrawable(iteminfo.getAppIcon());
			String newname = iteminfo.getAppName();
			// Names longer than 18 characters keep their first 16 plus "...", so a 20-character
			// name shows as 19 characters.
			if(newname.length() >18){
				newname = iteminfo.getAppName().substring(0, 16)+"...";
			}
			holder.tv_app_name.setText(newname);
			holder.tv_app_size.setText(Formatter.formatFileSize(getApplicationContext(), iteminfo.getAppSize()));

			// Recycled rows get a new listener each time, so a tap always uninstalls the app
			// currently bound to this row.
			holder.rl_app_uninstall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uninstallApplication(iteminfo.getPackName());
				}
			});
			return view;
		}
		
		/**
		 * Rows themselves are not selectable; only the uninstall area inside each row responds to
		 * taps.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

	class AppViewHolder {
		ImageView iv_app_icon;
		TextView tv_app_name;
		TextView tv_app_size;
		RelativeLayout rl_app_uninstall;
	}

	class MyIntComparator implements Comparator<AppInfo> {

		@Override
		public int compare(AppInfo object1, AppInfo object2) {
			int result = 0;
			// A larger first size returns -1, which places larger apps first; with sizes 5 MB and
			// 2 MB, 5 − 2 > 0 gives -1, so the 5 MB app is listed above the 2 MB one.
			if (object1.getAppSize() - object2.getAppSize() > 0) {
				result = -1;
			} else if (object1.getAppSize() - object2.getAppSize() < 0) {
				result = 1;
			}
			return result;
		}
	}
}
