package com.brinedor.privacyguard.traffic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.locker.notification.reminder.AppInfo;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the data ranking: each app's icon, name and the data it has used, in the order of the
 * list it is given (the list itself, so the screen only has to notify after changing it).
 */
public class TrafficAppAdapter extends BaseAdapter {

    private final List<AppInfo> appInfos;
    private final Context context;

    public TrafficAppAdapter(List<AppInfo> appInfos, Context context) {
        this.appInfos = appInfos;
        this.context = context;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_traffic_app, parent, false);
        }
        AppInfo info = appInfos.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.img_app_icon);
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(info.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        ((TextView) convertView.findViewById(R.id.txt_app_name)).setText(info.getAppName());
        ((TextView) convertView.findViewById(R.id.txt_app_traffic)).setText(format(info.getAppTraffic()));
        return convertView;
    }

    /**
     * Bytes in K below 1 M, otherwise in M with one decimal, as the data monitor shows them.
     */
    private static String format(long bytes) {
        if (bytes < 1024 * 1024) {
            return bytes / 1024 + "K";
        }
        return String.format(Locale.US, "%.1fM", bytes / 1048576.0);
    }
}
