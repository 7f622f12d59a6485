/*
 * Backs a checkable list of apps, where each row's checkbox mirrors the select state stored on its
 * AppInfo entry. The adapter copies the given list into its own ArrayList, but the AppInfo objects
 * are shared with the caller, so toggling a row changes the caller's entries too. Each row stores
 * its current position as a tag. A tap reads that tag, flips the select state of every entry with
 * the same package name, calls the optional listener and then redraws.
 */
package com.brinedor.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.locker.notification.reminder.AppInfo;

import java.util.ArrayList;

public class AppsDefaultListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Never null after construction: the constructor always creates it, and setItemInfos only
     * clears and refills it.
     */
    private ArrayList<AppInfo> itemsInfos;
    private appsListOnclickListener listener;

    /**
     * Optional; while it is null, taps still toggle selection and redraw but notify nobody.
     */
    public void setListener(appsListOnclickListener listener) {
        this.listener = listener;
    }


    public AppsDefaultListAdapter(Context context, ArrayList<AppInfo> itemsInfos) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.itemsInfos = new ArrayList<>();
        if (itemsInfos != null) {
            this.itemsInfos.addAll(itemsInfos);
        }
    }

    /**
     * A null argument keeps the current items but still triggers a redraw.
     */
    public void setItemInfos(ArrayList<AppInfo> itemsInfos) {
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
        return itemsInfos != null ? itemsInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        AppInfo appInfos = (AppInfo) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.appsdefaultlist_item, null);
            viewHolder.appsIcon = (ImageView) convertView
                    .findViewById(R.id.img_appsIcon);
            viewHolder.appsName = (TextView) convertView
                    .findViewById(R.id.tv_appName);
            viewHolder.relRoot = (RelativeLayout) convertView
                    .findViewById(R.id.rel_root);
            viewHolder.cbox = (CheckBox) convertView
                    .findViewById(R.id.cb_appLock);
            // The click listener is created only once per inflated row. It reads the position from
            // the tag at click time, so a recycled row acts on the item it currently shows.
            viewHolder.relRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    // The instanceof test already rejects null; any non-Integer tag is ignored.
                    if (obj == null || !(obj instanceof Integer)) {
                        return;
                    }
                    int pos = (int) obj;
                    // Guards against a tag left from a position that no longer exists after the
                    // list has shrunk.
                    if (pos >= 0 && pos < itemsInfos.size()) {
                        AppInfo info = (AppInfo) getItem(pos);
                        if (null != info) {
                            // Matches by package name rather than by index, so duplicate entries
                            // for one package flip together. For example, two unchecked entries
                            // for the same package both become checked; if only one was checked,
                            // they swap.
                            for (int i = 0; i < itemsInfos.size(); i++) {
                                if (itemsInfos.get(i).getPackageName().equals(info.getPackageName())) {
                                    itemsInfos.get(i).setSelectState(!itemsInfos.get(i).isSelectState());
                                }

                            }
                            // The listener is called after the state has changed, so it can read
                            // the new selection. It receives no arguments.
                            if (listener != null) {
                                listener.isOnclick();
                            }
                            notifyDataSetChanged();
                        }

                    }


                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, not only at inflation, because a recycled row moves to a new
        // position.
        viewHolder.cbox.setTag(position);
        viewHolder.relRoot.setTag(position);
        loadData(viewHolder, appInfos);
        return convertView;
    }

    /**
     * If the package is not installed, the name is still set and the icon falls back to the
     * default activity icon. The checkbox is still updated.
     */
    private void loadData(ViewHolder holder, AppInfo appInfos) {
        holder.appsName.setText(appInfos.getAppName());
        try {
            Drawable drawable = mContext.getPackageManager()
                    .getApplicationIcon(appInfos.getPackageName());
            holder.appsIcon.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            holder.appsIcon.setImageDrawable(mContext.getPackageManager().getDefaultActivityIcon());
            e.printStackTrace();
        }
        holder.cbox.setChecked(appInfos.isSelectState());
    }


    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        private ImageView appsIcon;
        private TextView appsName;
        private CheckBox cbox;
        private RelativeLayout relRoot;

    }

    /**
     * A no-argument callback fired after each toggle; receivers must read the selection from the
     * AppInfo entries themselves.
     */
    public interface appsListOnclickListener {
        public void isOnclick();
    }

}
