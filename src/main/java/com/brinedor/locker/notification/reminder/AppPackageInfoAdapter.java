/*
 * Adapter for a checkable list of apps, where each row shows the app's icon, its name and a
 * checked or unchecked box. It keeps the list reference it is given rather than a copy, and
 * setItemInfos swaps in a new reference and refreshes. Tapping a row flips the box image at once
 * and passes the row's AppInfo to the registered listener. The click handler reads isSelectState
 * but never writes it.
 */
package com.brinedor.locker.notification.reminder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import java.util.List;

public class AppPackageInfoAdapter extends BaseAdapter {

	/**
	 * The caller's list is held as is, so changes the caller makes to it show up on the next
	 * refresh.
	 */
	private List<AppInfo> apps;
	private Context context;
	private LayoutInflater mInflater;
	private AppPackageOnclickLisener packageOnclickLisener;

	public interface AppPackageOnclickLisener {
		void onAppPackageClicked(AppInfo appInfo);

	}

	public void setPackageOnclickLisener(
			AppPackageOnclickLisener packageOnclickLisener) {
		this.packageOnclickLisener = packageOnclickLisener;
	}

	public AppPackageInfoAdapter(Context mContext, List<AppInfo> mapps) {

		this.context = mContext;
		mInflater = LayoutInflater.from(this.context);

		this.apps = mapps;

	}

	@Override
	public int getCount() {

		return apps != null ? apps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return apps != null ? apps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final AppInfo info = apps.get(position);

		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.view_notification_choose_item, parent, false);

			holder = new Holder();

			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout);
			holder.appImage = (ImageView) convertView
					.findViewById(R.id.app_Image);
			holder.nameLabel = (TextView) convertView.findViewById(R.id.app_name);
			holder.checkImage = (ImageView) convertView
					.findViewById(R.id.check_Image);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		// A null entry leaves the view's earlier content in place.
		if (info != null)
			setHoldViewByInfo(holder, info);

		return convertView;
	}

	public void setItemInfos(List<AppInfo> info) {
		this.apps = info;

		notifyDataSetChanged();
	}

	private void setHoldViewByInfo(final Holder holder, final AppInfo appInfo) {

		if (appInfo == null || holder == null) {

			return;
		}

		Drawable drawable;
		// An app that cannot be found keeps the previous icon, but its name and check box are
		// still bound below.
		try {
			PackageManager pm = context.getPackageManager();
			drawable = pm.getApplicationIcon(appInfo.getPackageName());
			holder.appImage.setImageDrawable(drawable);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		holder.nameLabel.setText(appInfo.getAppName());

		// At bind time the box reflects the AppInfo's selection flag.
		if (appInfo.isSelectState()) {

			holder.checkImage.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.box_checked));
		} else {

			holder.checkImage.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.box_unchecked));

		}

		// The listener is replaced on each bind, so it always refers to the AppInfo now shown in
		// this row.
		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The image shows the opposite of the flag as read at tap time, before the
				// listener runs.
				if (appInfo.isSelectState()) {

					holder.checkImage.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.box_unchecked));
				} else {

					holder.checkImage.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.box_checked));
				}

				if (packageOnclickLisener != null) {
					packageOnclickLisener.onAppPackageClicked(appInfo);
				}
			}
		});

	}

	private static class Holder {
		public ImageView appImage;
		public TextView nameLabel;
		public ImageView checkImage;
		public RelativeLayout relativeLayout;

	}
}
