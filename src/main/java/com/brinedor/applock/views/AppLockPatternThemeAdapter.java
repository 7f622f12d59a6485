/*
 * Shows pattern themes two per row in a list. The flat theme list is split into rows of up to two,
 * and each row view is a FrameLayout holding two AppLockThemePatternItemView cells sized from the
 * screen width. getView reuses row views through a Holder tag and fills their cells with
 * setHoldViewByInfo. A click in any cell reaches the shared mLisener, which passes the theme and
 * view to the ItemOnClickLisener set by setClickLisener. setItemInfos rebuilds the rows and
 * notifies the list.
 */
package com.brinedor.applock.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.comlib.TCommUtil;

import java.util.ArrayList;
import java.util.List;

public class AppLockPatternThemeAdapter extends BaseAdapter {

    private static final String TAG = "CallThemeListAdapter";
    /**
     * Rows of themes; each inner list holds zero to two entries.
     */
    private List<ArrayList<AppLockPatternThemeInfo>> items;

    private LayoutInflater mInflater;

    private Context ctx;

    private ItemOnClickLisener clickLisener;

    public void setClickLisener(ItemOnClickLisener clickLisener) {
        this.clickLisener = clickLisener;
    }

    /**
     * Shared by every cell. It reads clickLisener at click time, so a listener set after rows
     * exist still gets clicks, and clicks are dropped while none is set.
     */
    private AppLockThemePatternItemView.AblumlibItemViewLisener mLisener = new AppLockThemePatternItemView.AblumlibItemViewLisener(){
        @Override
        public void onClickInfo(AppLockPatternThemeInfo info,View v) {
            if (clickLisener != null) {
                clickLisener.onClicked(info,v);
            }
        }
    };



    public AppLockPatternThemeAdapter(Context context,ArrayList<AppLockPatternThemeInfo> items) {
        super();

        ctx = context;
        this.items = new ArrayList<>();
        mInflater = LayoutInflater.from(context);

        buildItemsByArray(items);

    }

    private void buildItemsByArray(ArrayList<AppLockPatternThemeInfo> items){

        if (null != this.items){
            this.items.clear();
        }
        // Null or empty input leaves no rows.
        if (null == items || items.size() <= 0) return;

        int CELL_COLUMNS = 2;

        float floatrow = (float) items.size() / (float) CELL_COLUMNS;

        // ceil(size / 2) rows, so 5 themes give 3 rows: [0,1], [2,3] and [4].
        int rows = (int) Math.ceil(floatrow);

        for(int j =0; j<rows; j++){
            ArrayList<AppLockPatternThemeInfo> CellItems = new ArrayList<AppLockPatternThemeInfo>(CELL_COLUMNS);
            for (int k = 0; k < CELL_COLUMNS; k++){
                int index = j * CELL_COLUMNS + k;
                if (index < items.size()){
                    AppLockPatternThemeInfo object = items.get(index);
                    // A null theme is skipped within its own row without pulling later ones
                    // forward, so [a, null, b] gives rows [a] and [b].
                    if (object != null)
                        CellItems.add(object); }
            }
            this.items.add(CellItems);
        }

    }
    @Override
    public int getCount() {
        return (null!=items? items.size():0);
    }

    @Override
    public Object getItem(int position) {
        // Returns the row list for position, not a single theme.
        return (null!=items? items.get(position):null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        List<AppLockPatternThemeInfo> info = (List<AppLockPatternThemeInfo>)getItem(position);

        Holder holder;
        if (convertView == null)
        {
            holder = new Holder();
            convertView = createCellItemsViewforHolder(holder);
            convertView.setTag(holder);
        }
        else
        {
            // Only row views made by createCellItemsViewforHolder carry a Holder tag, so
            // convertView must come from this adapter.
            holder = (Holder) convertView.getTag();
        }
        if(null != info)
            setHoldViewByInfo(holder, info);

        return convertView;
    }

    public void setItemInfos(ArrayList<AppLockPatternThemeInfo> infos) {

        buildItemsByArray(infos);
        notifyDataSetChanged();
    }

    private View createCellItemsViewforHolder(Holder holder){

        FrameLayout convertView = new FrameLayout(ctx);

        AppLockThemePatternItemView lyLeft = new AppLockThemePatternItemView(ctx);
         AppLockThemePatternItemView lyRihgt = new AppLockThemePatternItemView(ctx);

         lyLeft.setItemLisener(mLisener);
        lyRihgt.setItemLisener(mLisener);

        holder.lyLeft = lyLeft;
        holder.lyRight = lyRihgt;

        convertView.addView(lyLeft, 0);
        convertView.addView(lyRihgt, 1);



       float  leftMagin =  TCommUtil.dip2px(ctx,0);
        float screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        float itemMargin = TCommUtil.dip2px(ctx,10);
       // Example: if screenWidth is 1080 px and dip2px turns 10 dp into 30 px, width = (1080 - 0 -
       // 90) / 2 = 495. The left cell then starts at 30 px, the right at 495 + 60 = 555 px, and
       // the thumbnail height is 880 px.
       float width = (screenWidth - 2 * leftMagin - 3 * (itemMargin)) / 2;
         // 16:9 thumbnail height
         float imagHeight = width * 1.7777778F;

        int childCount = convertView.getChildCount();

        for ( int i = 0; i < childCount; i++) {
            AppLockThemePatternItemView item =(AppLockThemePatternItemView) convertView.getChildAt(i);

            // addView without params gives FrameLayout's default LayoutParams, so this cast holds.
            // Each cell also gets a top margin of itemMargin.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
            params.width = (int) width ;
            int n_margin_left = (int)( i * width + (i + 1) * itemMargin + leftMagin) ;
            params.setMargins(n_margin_left, (int) itemMargin, 0, 0);

           item.setLayoutParams(params);

            ImageView imgeView= (ImageView)item.findViewById(R.id.img_thumb);
            // This cast requires the item layout to keep img_thumb inside a RelativeLayout.
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imgeView.getLayoutParams();
            imageParams.width = (int)width ;
            imageParams.height = (int)imagHeight ;

            imgeView.setLayoutParams(imageParams);

        }


        return convertView;

    }


    private static class Holder
    {
        public AppLockThemePatternItemView lyLeft;
        public AppLockThemePatternItemView lyRight;
    }

    public interface ItemOnClickLisener{
        public void onClicked(AppLockPatternThemeInfo info,View v);
    }

    private void setHoldViewByInfo(Holder holder,List<AppLockPatternThemeInfo> CellItems){

        // Nothing is drawn for a null row or holder.
        if (null == CellItems || null == holder) return;

        AppLockPatternThemeInfo objectLeft = null;
        AppLockPatternThemeInfo objectRight = null;

        holder.lyLeft.setVisibility(CellItems.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE keeps the right cell's space in a one-theme row. That cell gets no new model
        // and keeps the theme from its last use of this row view, only hidden.
        holder.lyRight.setVisibility(CellItems.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        if (CellItems.size() > 1) {
            objectLeft = CellItems.get(0);
            objectRight = CellItems.get(1);
            holder.lyRight.setModel(objectRight);
            holder.lyLeft.setModel(objectLeft);
        }
        else if (CellItems.size() > 0) {
            objectLeft = CellItems.get(0);
            holder.lyLeft.setModel(objectLeft);
        }
    }




}
