/*
 * Turns a flat list of custom themes into list rows of two. The constructor groups the input into
 * pairs with buildItemsByArray, so getCount is the number of rows, not the number of themes.
 * getView builds each row once as a FrameLayout holding a left and a right item view, sized from
 * the screen width, and reuses it later through a Holder tag. Taps on either item go through
 * mLisener to the listener set by setClickLisener. setItemInfos regroups new data and asks the
 * list to redraw.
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

import com.brinedor.applock.model.AppLockCustomThemeInfo;
import com.brinedor.comlib.TCommUtil;

import java.util.ArrayList;
import java.util.List;

public class AppLockCustomThemeAdapter extends BaseAdapter {
	private static  final  String  TAG = "CallThemeListAdapter";
	
    private LayoutInflater mInflater;
    /**
     * Each entry is one row holding at most two themes, in their input order.
     */
    private List<ArrayList<AppLockCustomThemeInfo>> items;
    private Context                 ctx;
	
    private  ItemOnClickLisener    clickLisener;
    
    /**
     * All item views share this one listener. Taps are passed on only while clickLisener is set.
     */
    private  AppLockCustomThemeItemView.AblumlibItemViewLisener  mLisener = new AppLockCustomThemeItemView.AblumlibItemViewLisener() {
		
		@Override
		public void onClickInfo(AppLockCustomThemeInfo info,View  view) {
			if(clickLisener != null)
				clickLisener.onClicked(info, view);
			
		}
    };
    
    
	public interface ItemOnClickLisener{
		
		public void onClicked(AppLockCustomThemeInfo info,View  view);
		
	}
    
    public void  setClickLisener(ItemOnClickLisener   lisener){
    	this.clickLisener = lisener;
    }
    
    public AppLockCustomThemeAdapter(Context ctx, ArrayList<AppLockCustomThemeInfo> items) {
    	this.ctx = ctx;
        this.items = new ArrayList<ArrayList<AppLockCustomThemeInfo>>();
        mInflater = LayoutInflater.from(ctx);
        
        buildItemsByArray(items);
    }
    
    
    private void  buildItemsByArray(ArrayList<AppLockCustomThemeInfo> items){
        // The constructor creates this.items before the call, so old rows are always dropped
        // before regrouping.
        if(this.items != null  ){
        	this.items.clear();
        }
        
        if(items != null  &&  items.size() > 0){
        	int CELL_COLUMNS = 2;
        	
       	 float floatrow = (float)items.size()/CELL_COLUMNS;
         // Rows are rounded up so an odd last theme still gets its own row. For example, 5 themes
         // give 2.5, which becomes 3 rows: [0,1], [2,3] and [4].
         int row = (int)Math.ceil(floatrow);
         for(int j = 0; j< row; j ++){
          ArrayList<AppLockCustomThemeInfo> cellItems = new ArrayList<AppLockCustomThemeInfo>(2);
           for(int k = 0;  k<CELL_COLUMNS ; k++){
               int index = j*CELL_COLUMNS + k;
               if (index < items.size()){
            	   
            	   AppLockCustomThemeInfo object = (AppLockCustomThemeInfo)items.get(index);
                   // Null themes are skipped, so a row can hold one theme or none.
                   if(object != null){
                       cellItems.add(object);
                   }
               }
           }
           
           this.items.add(cellItems);
       }
       
      
     }
    }
    
    public int getCount() {
        return  (this.items != null ? this.items.size() : 0);
    }

    public Object getItem(int position) {
        // This returns a whole row list rather than a single theme, and getView casts it back.
        return (items != null ? items.get(position) : null);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        List<AppLockCustomThemeInfo> info = (List<AppLockCustomThemeInfo>) getItem(position);

        Holder holder;
        if (convertView == null){
        	holder = new Holder();
            // A new row view is built only when the list has none to recycle. The holder saves
            // looking up the two item views again.
            convertView = createCellItemsViewforHolder(holder);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        // The recycled view keeps its old models until this point, where they are replaced.
        if(info != null){
        	setHoldViewByInfo(holder,info);
        }

        return convertView;
    }
    
    private static class Holder {
        public AppLockCustomThemeItemView lyLeft;
        public AppLockCustomThemeItemView lyRight;
    }
    
    public void setItemInfos(ArrayList<AppLockCustomThemeInfo> infos){
    	buildItemsByArray(infos);
    	this.notifyDataSetChanged();
    }
    
    private View createCellItemsViewforHolder(Holder holder){
       FrameLayout convertView = new FrameLayout(ctx);
       AppLockCustomThemeItemView  lyLeft =  new AppLockCustomThemeItemView(ctx);
       AppLockCustomThemeItemView  lyRihgt =  new AppLockCustomThemeItemView(ctx);
       lyLeft.setItemLisener(mLisener);
       lyRihgt.setItemLisener(mLisener);
       
       holder.lyLeft = lyLeft;
       holder.lyRight = lyRihgt;

       convertView.addView(lyLeft, 0);
       convertView.addView(lyRihgt, 1);
       

       // The width keeps three gaps of itemMargin: left edge, middle and right edge. For a 1080 px
       // screen and a 20 px margin, (1080 − 0 − 60) / 2 = 510 px per item. The image height is
       // then 510 × 1.7777778, which truncates to 906.
       float leftMagin = TCommUtil.dip2px(ctx, 0);
       float   screenWidth =  ctx.getResources().getDisplayMetrics().widthPixels;

       float   itemMargin = TCommUtil.dip2px(ctx, 10);
       float width = (screenWidth - 2*leftMagin-3*itemMargin)/2;
       float   imagHeight = width *1.7777778f;
       
       int  childCount = convertView.getChildCount();
       for(int i = 0; i< childCount; i++){
           AppLockCustomThemeItemView item =  (AppLockCustomThemeItemView)convertView.getChildAt(i);
           
           FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)item.getLayoutParams();
           params.width = (int)width;
           // This gives x = i × width + (i + 1) × margin. With the numbers above, the left item
           // starts at 20 and the right at 550, and the right one ends at 1060, leaving a 20 px
           // edge.
           int n_margin_left = (int)(i * width + (i+1)*itemMargin + leftMagin);
           params.setMargins(n_margin_left, (int)itemMargin, 0, 0);
           
           item.setLayoutParams(params);
           
          // The item view must contain img_thumb inside a RelativeLayout. The thumbnail takes the
          // item's width and the 16:9 portrait height.
          ImageView imgeView =  (ImageView)item.findViewById(R.id.img_thumb);
          RelativeLayout.LayoutParams  imageParams = (RelativeLayout.LayoutParams)imgeView.getLayoutParams();
          imageParams.width = (int)width;
          imageParams.height = (int) imagHeight;
          imgeView.setLayoutParams(imageParams);
       }
       
       
       return convertView;	
    }
    
    private void setHoldViewByInfo(Holder holder ,List<AppLockCustomThemeInfo> cellItems ){
        if(cellItems == null || holder == null) return; 

        // INVISIBLE keeps the slot's space, so a one-theme last row leaves its right half blank
        // without shifting the left item.
        holder.lyLeft.setVisibility(cellItems.size()>0 ? View.VISIBLE : View.INVISIBLE);
        holder.lyRight.setVisibility(cellItems.size()>1 ? View.VISIBLE : View.INVISIBLE);
        
        // An empty row sets no model, and both of its items are hidden by the lines above.
        if(cellItems.size()>1){
            holder.lyRight.setModel(cellItems.get(1));
            holder.lyLeft.setModel(cellItems.get(0));
        }
        else if(cellItems.size()>0){
            holder.lyLeft.setModel(cellItems.get(0));
        }
    }
}
