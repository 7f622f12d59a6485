/*
 * Shows apps as a scrolling list of sections; each row holds a header (a character, or an icon for
 * the '%' section) and a grid of app cells, with a SideBar of section characters beside the list.
 * The constructor passes Constants.appInfos to AppListData.groupforFirstLetter. It feeds the
 * resulting character-to-apps map to AppListAdapter, and its sorted keys to the SideBar. Touching
 * a SideBar character jumps the list to that section, and scrolling reports the characters of the
 * on-screen rows back to the SideBar. Taps travel from each BubbleView through GridviewAdapter to
 * the listener set with setClickViewLisener.
 */
package com.brinedor.locker.notification.reminder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SortAppsCustomizeView extends LinearLayout implements View.OnKeyListener {
    /**
     * updateData replaces this field, and both listeners read it on each call, so they always use
     * the adapter currently installed.
     */
    private AppListAdapter appListAdatper;
    private ListView foto_apps_listview;
    private SideBar foto_apps_slide;

    public void setClickViewLisener(ItemClickViewLisener clickViewLisener) {
        this.clickViewLisener = clickViewLisener;
    }

    /**
     * Read only when an app cell is tapped, so it may be set before or after the rows are built.
     */
    private ItemClickViewLisener clickViewLisener;

    public SortAppsCustomizeView(Context context) {
        this(context, null);
    }

    public SortAppsCustomizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortAppsCustomizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        ArrayList<AppInfo> appInfos = Constants.appInfos;
        HashMap<Character, ArrayList<AppInfo>> characterArrayListHashMap;
        if (appInfos != null) {
            characterArrayListHashMap = AppListData.groupforFirstLetter(appInfos);
            appListAdatper = new AppListAdapter(characterArrayListHashMap, getContext());
            foto_apps_listview.setAdapter(appListAdatper);
            List<Character> character = new ArrayList<>();
            // HashMap keys come out in no fixed order, so they are copied and sorted; the adapter
            // sorts its own copy the same way, which keeps SideBar characters and list rows in the
            // same order.
            for (Character characters : characterArrayListHashMap.keySet()) {
                character.add(characters);
            }
            Collections.sort(character);
            foto_apps_slide.setDisplayChar(character.toArray(new Character[character.size()]));
        } else {
            // With no app list, the adapter gets an empty map and shows no rows, and the SideBar
            // is given no display characters.
            characterArrayListHashMap = new HashMap<>();
            appListAdatper = new AppListAdapter(characterArrayListHashMap, getContext());
            foto_apps_listview.setAdapter(appListAdatper);
        }
        foto_apps_slide.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(Character s) {
                // For sorted keys ['%','A','C'], 'A' gives row 1 and 'B' gives -1, so touching a
                // character with no section leaves the list where it is.
                int positon = appListAdatper.getPositionForSection(s.charValue());
                if (positon != -1) {
                    foto_apps_listview.setSelection(positon);
                }
            }
        });
        foto_apps_listview.setOnScrollListener(mOnScrollListener);
    }


    public AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Highlight the side bar letters of the sections currently on screen
            if (appListAdatper != null && appListAdatper.getCount() != 0) {
                List<Character> list = new ArrayList<>();

                // Each row is one section, so with firstVisibleItem 2 and visibleItemCount 3 this
                // reads rows 2, 3 and 4 and collects their section characters, with duplicates
                // dropped by the contains check.
                for (int index = firstVisibleItem; index < firstVisibleItem + visibleItemCount; index++) {
                    Character positionChar = appListAdatper.getPositionChar(index);
                    if (!list.contains(positionChar)) {
                        list.add(positionChar);
                    }
                }
                if (foto_apps_slide!=null){
                    foto_apps_slide.setVisibleChar(list);
                }
            }
        }
    };


    private void initView(Context ctx) {
        View view;
        // Inflating with this view as root makes the list and SideBar its children; this must run
        // before the constructor uses either field.
        view = View.inflate(ctx, R.layout.foto_apps_sort_customize_application, SortAppsCustomizeView.this);
        foto_apps_listview = ((ListView) view.findViewById(R.id.foto_apps_listview));
        foto_apps_slide = ((SideBar) view.findViewById(R.id.foto_apps_slid));
    }

    public AppListAdapter getAppListAdatper() {
        return appListAdatper;
    }

    /**
     * Returning false leaves every key event unconsumed.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Backs the grid inside one section row: one cell per AppInfo of that section, in list order.
     */
    class GridviewAdapter extends BaseAdapter {
        List<AppInfo> appInfos;
        Context ctx;

        public GridviewAdapter(Context ctx, ArrayList<AppInfo> app) {
            appInfos = app;
            this.ctx = ctx;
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
            // A new cell is inflated on every call, ignoring convertView, so each cell gets its
            // own BubbleView and listener.
            convertView = View.inflate(ctx, R.layout.foto_apps_customize_application, null);
            BubbleView icon = ((BubbleView) convertView.findViewById(R.id.bubb));
            icon.setClickViewLisener(new BubbleView.ItemClickViewLisener() {
                @Override
                public void onClickInfo(AppInfo appInfo) {
                    // The outer listener is read at tap time, so one set after the grid was built
                    // still receives taps.
                    if (clickViewLisener != null) {
                        clickViewLisener.onClickInfo(appInfo);
                    }
                }
            });
            icon.setModel(appInfos.get(position));
            return convertView;
        }


    }

    public interface ItemClickViewLisener {
        public void onClickInfo(AppInfo info);
    }

    /**
     * One row per map key; character holds the keys sorted, so position N maps to the Nth smallest
     * character, and getItem looks up that key's app list.
     */
    public class AppListAdapter extends BaseAdapter {
        private List<Character> character;
        private HashMap mHashMap;
        private Context ctx;

        public AppListAdapter(HashMap mHashMap, Context ctx) {
            this.mHashMap = mHashMap;
            this.ctx = ctx;
            character = new ArrayList<>();
            for (Object key : mHashMap.keySet()) {
                character.add((Character) key);
            }
            // Character sorts by char value, and '%' is below every letter, so the '%' section is
            // always row 0 when present.
            Collections.sort(character);
        }

        public synchronized void updateData(HashMap characterArrayListHashMap) {
        // Builds a fresh adapter from the new map and installs it on the list, so rows shown
        // afterwards come from that new instance; the SideBar characters are then refreshed from
        // the same keys.
        SortAppsCustomizeView.this.appListAdatper = new AppListAdapter(characterArrayListHashMap, SortAppsCustomizeView.this.getContext());
        foto_apps_listview.setAdapter(appListAdatper);
        List<Character> character = new ArrayList();
        for (Object key : characterArrayListHashMap.keySet()) {
            character.add((Character) key);
        }
        Collections.sort(character);
        foto_apps_slide.setDisplayChar(character.toArray(new Character[character.size()]));
        mHashMap = characterArrayListHashMap;
        List<Character> character1 = new ArrayList<>();
        for (Object key : mHashMap.keySet()) {
            character1.add((Character) key);
        }
        Collections.sort(character1);
        notifyDataSetChanged();


        }

        @Override
        public int getCount() {
            return mHashMap.size();
        }

        @Override
        public Object getItem(int position) {
            return mHashMap.get(character.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The ViewHolder lives in the row's tag, so findViewById runs only when a row view is
            // first inflated.
            if (null == convertView) {
                convertView = View.inflate(ctx, R.layout.foto_apps_listview_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.noScrollGridview = ((NoScrollGridview) convertView.findViewById(R.id.foto_apps_gridview));
                viewHolder.textView = ((TextView) convertView.findViewById(R.id.foto_index_label_text));
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.foto_index_label_image);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // '%' is the section of recently used apps, shown with an icon instead of a letter
            if (character.get(position) == '%') {
                holder.textView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.foto_index_recently_large);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.textView.setText("" + String.valueOf(character.get(position)));
            }

            // A null list leaves the grid with the adapter of whatever row this recycled view
            // showed before.
            ArrayList<AppInfo> appInfos = (ArrayList<AppInfo>) getItem(position);
            if (appInfos != null) {
                GridviewAdapter gAdapter = new GridviewAdapter(ctx, appInfos);
                holder.noScrollGridview.setAdapter(gAdapter);
            }

            return convertView;
        }

        public int getPositionForSection(char section) {
            return character.contains(section) ? character.indexOf(section) : -1;
        }

        /**
         * Returns null instead of throwing for an index outside 0 to getCount() - 1.
         */
        public Character getPositionChar(int index) {
            if (index >= 0 && index < getCount() && character != null) {
                return character.get(index);
            } else {
                return null;
            }
        }
    }

    /**
     * Keeps a section row's three child views so getView rebinds them without searching again.
     */
    static class ViewHolder {
        private NoScrollGridview noScrollGridview;
        private TextView textView;
        private ImageView imageView;
    }

}
