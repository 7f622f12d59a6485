/*
 * Lets the user choose which apps belong to the process whitelist that ProcessInfoProvider leaves
 * out of its lists. A background thread loads AppInfo entries from
 * AppInfoProvider.getAllProcessWhite and sorts the already-added ones to the top. It then, on the
 * UI thread, hides the loading view and attaches the adapter. Each checkbox tap writes straight to
 * ProcessWhiteDao and flips the entry's added flag. Leaving by the back arrow or the back button
 * plays the same fade-out transition.
 */
package com.brinedor.privacyguard.process;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.activity.appuninstall.AppInfoProvider;
import com.brinedor.privacyguard.model.AppInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProcessWhiteActivity extends FullscreenNeedPasswordActivity {
	private ImageView iv_process_white_back;
	private ListView lv_process_all;
	private ProcessWhiteAdapter processadapter;
	/**
	 * This field is assigned by the loading thread and read by the adapter. The adapter is created
	 * only after the field is assigned, so getCount does not see it unset.
	 */
	private List<AppInfo> processInfos;
	private RelativeLayout rl_process_white_loading;
	private ProcessWhiteDao itemwhitedao;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_white);
		iv_process_white_back = (ImageView) findViewById(R.id.iv_process_white_back);
		lv_process_all = (ListView) findViewById(R.id.lv_process_all);
		rl_process_white_loading = (RelativeLayout) findViewById(R.id.rl_process_white_loading);
		itemwhitedao = new ProcessWhiteDao(this);
		setAdapter();
		iv_process_white_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			}
		});

	}

	public void setAdapter() {
		new Thread() {
			public void run() {
				processInfos = AppInfoProvider
						.getAllProcessWhite(ProcessWhiteActivity.this);
				
				// Entries already on the whitelist sort ahead of the rest. Entries with the same
				// status keep the provider's order, because Collections.sort is stable.
				Collections.sort(processInfos, new Comparator<AppInfo>() {
					public int compare(AppInfo item1, AppInfo item2) {
						int reuslt = 0;
						if ((item1 instanceof AppInfo)
								&& (item2 instanceof AppInfo)) {
							AppInfo info1 = (AppInfo) item1;
							AppInfo info2 = (AppInfo) item2;
							if (info1.isAdded() && !info2.isAdded()) {
								reuslt = -1;
							} else if (!info1.isAdded() && info2.isAdded()) {
								reuslt = 1;
							}

						}
						return reuslt;
					}
				});

				// Views may only be changed on the UI thread, so hiding the loader and setting the
				// adapter are posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						rl_process_white_loading.setVisibility(View.INVISIBLE);
						processadapter = new ProcessWhiteAdapter();
						lv_process_all.setAdapter(processadapter);
					}
				});

			};
		}.start();

	}

	private class ProcessWhiteAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return processInfos.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public boolean isEnabled(int position) {

			// Rows are not selectable as list items. Changes go only through the checkbox's own
			// click listener.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ProcessViewHolder holder;
			final AppInfo iteminfo = processInfos.get(position);
			if (convertView != null) {
				view = convertView;
				// A recycled row already carries its ProcessViewHolder as a tag, so its child
				// views are not looked up again.
				holder = (ProcessViewHolder) convertView.getTag();

			} else {
				view = View.inflate(getApplicationContext(),
						R.layout.item_process_white, null);

				holder = new ProcessViewHolder();
				holder.iv_process_white_icon = (ImageView) view
						.findViewById(R.id.iv_process_white_icon);
				holder.tv_item_process_white_name = (TextView) view
						.findViewById(R.id.tv_item_process_white_name);
				holder.cb_process_white = (CheckBox) view
						.findViewById(R.id.cb_process_white);
				view.setTag(holder);
			}
			holder.iv_process_white_icon.setImageDrawable(iteminfo.getAppIcon());
			String newname = iteminfo.getAppName();
			// Names longer than 18 characters are cut to their first 19. For example, a
			// 25-character label shows 19 characters.
			if (newname.length() > 18) {
				newname = iteminfo.getAppName().substring(0, 19);
			}
			holder.tv_item_process_white_name.setText(newname);
			if (iteminfo.isAdded()) {
				holder.cb_process_white.setChecked(true);
			} else {
				holder.cb_process_white.setChecked(false);
			}

			final ProcessViewHolder holder1 = holder;

			// The listener is set again on every bind, so a recycled row's checkbox acts on the
			// entry it now shows rather than the one it showed before.
			holder.cb_process_white.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (iteminfo.isAdded()) {
						// The package is removed from storage and the in-memory flag is cleared.
						// This keeps later binds of this row in step with the saved whitelist.
						itemwhitedao.deleteAll(iteminfo.getPackName());
						iteminfo.setAdded(false);

						holder1.cb_process_white.setChecked(false);

					} else {

						itemwhitedao.add(iteminfo.getPackName());
						iteminfo.setAdded(true);
						holder1.cb_process_white.setChecked(true);

					}
				}
			});

			return view;
		}

	}

	/**
	 * Holds a row's child views in the row's tag so getView can reuse them for recycled rows.
	 */
	class ProcessViewHolder {
		ImageView iv_process_white_icon;
		TextView tv_item_process_white_name;
		CheckBox cb_process_white;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}
}
