/*
 * Shows a read-only list of apps: each row has the app's name and icon, plus a locked or unlocked
 * status image chosen from the entry's select state. The adapter keeps its own ArrayList, filled
 * from the constructor's list and replaced wholesale by refreshItemInfos, which then redraws. Rows
 * have no click handling in this class. Icons come from PackageManager on every bind, falling back
 * to the default activity icon when the package is not found.
 */
package com.brinedor.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;
import com.brinedor.locker.notification.reminder.AppInfo;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;
import java.util.List;

public class AppsLockedLIstAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AppInfo> itemsInfos;

    public AppsLockedLIstAdapter(Context context, ArrayList<AppInfo> itemsInfos) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.itemsInfos = new ArrayList<>();
        if (itemsInfos != null) {
            this.itemsInfos.clear();
            this.itemsInfos.addAll(itemsInfos);

        }
    }

    /**
     * A null argument leaves the current contents in place but still redraws.
     */
    public void refreshItemInfos(List<AppInfo> itemsInfos) {
        if (itemsInfos != null) {
            this.itemsInfos.clear();
            this.itemsInfos.addAll(itemsInfos);
        }
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return itemsInfos != null ? itemsInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions at or past the end instead of throwing.
        return position < itemsInfos.size() ? itemsInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.appslocked_item, null);
            viewHolder.appsIcon = (ImageView) convertView
                    .findViewById(R.id.img_appsIcon);
            viewHolder.appsName = (TextView) convertView
                    .findViewById(R.id.tv_appName);
            viewHolder.iv_status = (ImageView) convertView
                    .findViewById(R.id.iv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly rather than going through getItem, so the position must be in
        // range here.
        AppInfo appInfos = itemsInfos.get(position);
        // If the icon lookup fails, the default activity icon is shown instead.
        viewHolder.appsName.setText(appInfos.getAppName());
        try {
            Drawable drawable = mContext
                    .getPackageManager().getApplicationIcon
                            (appInfos.getPackageName());
            viewHolder.appsIcon.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            viewHolder.appsIcon.setImageDrawable(mContext.getPackageManager().getDefaultActivityIcon());
        }
        // Both branches set a background on every bind, so a recycled row never keeps the previous
        // row's status image.
        if (appInfos.isSelectState()) {
            viewHolder.iv_status.setBackgroundResource(R.drawable.apps_locked);
        } else {
            viewHolder.iv_status.setBackgroundResource(R.drawable.apps_unlocked);
        }
        return convertView;
    }

    private boolean isLocked(String pkgName) {
        String packageList = SharedPreferencesUitl.getUserDefaultString(Constants.selectedToLocked, "");
        if (packageList.contains(";" + pkgName + ";")) {
            return true;
        }
        return false;
    }


    /**
     * Holds the looked-up child views for reuse across recycled rows.
     */
    private static class ViewHolder {
        private ImageView appsIcon;
        private TextView appsName;
        private ImageView iv_status;
    }

}
