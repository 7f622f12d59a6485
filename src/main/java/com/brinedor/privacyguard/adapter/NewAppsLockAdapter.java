/*
 * Lists apps with an icon, a name and a checkbox, and lets the user toggle each app's selection by
 * tapping its row. The selection lives in each SoftInfo's isSelected field. A row tap flips that
 * field, notifies the optional OnAppsListClickListener and redraws the list, and loadData then
 * shows the field's value in the checkbox.
 */
package com.brinedor.privacyguard.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.model.SoftInfo;

import java.util.ArrayList;

public class NewAppsLockAdapter extends BaseAdapter	{
	
	private ArrayList<SoftInfo> itemsInfos;
	private Context mContext;
	/**
	 * Called with no arguments after each selection toggle; the listener has to read isSelected
	 * from the items to learn the new state.
	 */
	private OnAppsListClickListener listener;
	
	public interface OnAppsListClickListener{
		public void onClick();
	}
	
	public void setOnAppsListClickListener(OnAppsListClickListener listener)
	{
		this.listener = listener;
	}
	
	public NewAppsLockAdapter(Context context,ArrayList<SoftInfo> infos)
	{
		mContext = context;
		// addAll copies references, not the SoftInfo objects, so toggling isSelected here also
		// changes the objects the caller passed in.
		itemsInfos = new ArrayList<SoftInfo>();
		if(infos != null)
		{
			itemsInfos.addAll(infos);
		}
	}
	
	/**
	 * A null infos keeps the current items but still triggers a redraw.
	 */
	public void setItemInfos(ArrayList<SoftInfo> infos)
	{
		if(infos !=null)
		{
			itemsInfos.clear();
			itemsInfos.addAll(infos);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return itemsInfos != null ?itemsInfos.size():0;
	}

	@Override
	public Object getItem(int i) {
		// itemsInfos is set in the constructor and never reassigned, so a position outside the
		// list throws instead of returning null.
		return itemsInfos != null ? itemsInfos.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i ;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.appsdefaultlist_item, null);
			holder.appsIcon = (ImageView)convertView.findViewById(R.id.img_appsIcon);
			holder.appsName = (TextView)convertView.findViewById(R.id.tv_appName);
			holder.relRoot = (RelativeLayout) convertView.findViewById(R.id.rel_root);
			holder.cbox = (CheckBox)convertView.findViewById(R.id.cb_appLock);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Each bind installs a listener that captures this call's position. Rebinding a recycled
		// row replaces that listener, so a tap toggles the item the row currently shows.
		holder.relRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For example, an item whose isSelected is false becomes true;
				// notifyDataSetChanged then rebinds the row, so its checkbox shows checked.
				itemsInfos.get(position).isSelected = !itemsInfos.get(position).isSelected ;
				if(listener != null)
				{
					listener.onClick();
				}
				notifyDataSetChanged();
			}
		});
		holder.cbox.setTag(Integer.valueOf(position));
		holder.relRoot.setTag(Integer.valueOf(position));
		loadData(holder, itemsInfos.get(position));
		return convertView;
	}
	
	private void loadData(ViewHolder holder , SoftInfo appInfo)
	{
		holder.appsName.setText(appInfo.appName);
		try {
			// If the package is not installed, the icon falls back to the default activity icon.
			Drawable drawable = mContext.getPackageManager().getApplicationIcon(appInfo.packageName);
			holder.appsIcon.setImageDrawable(drawable);
		} catch (PackageManager.NameNotFoundException e) {
			holder.appsIcon.setImageDrawable(mContext.getPackageManager().getDefaultActivityIcon());
			e.printStackTrace();
		}
		// The checkbox is set from the flag on every bind, so a recycled row does not keep another
		// item's checked state.
		holder.cbox.setChecked(appInfo.isSelected);
	}
	
	private static class ViewHolder{
		private ImageView appsIcon;
		private TextView appsName;
		private CheckBox cbox;
		private RelativeLayout relRoot;
	}

}
