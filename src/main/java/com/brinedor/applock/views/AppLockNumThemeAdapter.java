/*
 * Turns a flat theme list into ListView rows of two themes each. buildItemsByArray groups the list
 * into pairs, and getView builds a row of two AppLockThemeItemView cells sized from the screen
 * width, then fills them from that pair. setItemInfos regroups the list and notifies the ListView.
 * Cell clicks pass through mLisener to the ItemOnClickLisener the owner sets.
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

import com.brinedor.applock.model.AppLockNumThemeInfo;
import com.brinedor.comlib.TCommUtil;

import java.util.ArrayList;
import java.util.List;

public class AppLockNumThemeAdapter extends BaseAdapter {
    private static final String TAG = "CallThemeListAdapter";

    private Context ctx;
    /**
     * Rows, each a list of up to two themes; rebuilt by buildItemsByArray.
     */
    private List<ArrayList<AppLockNumThemeInfo>> items;
    private LayoutInflater mInflater;
    
    public interface ItemOnClickLisener{
    	void onClicked(AppLockNumThemeInfo info, View v);
    }
    
    public void setClickLisener(ItemOnClickLisener clickLisener) {
		this.clickLisener = clickLisener;
	}

	private ItemOnClickLisener clickLisener;
 
    
	public AppLockNumThemeAdapter(Context context, ArrayList<AppLockNumThemeInfo> items) {
        super();
        this.ctx = context;
        this.items = new ArrayList<ArrayList<AppLockNumThemeInfo>>();
        this.mInflater= LayoutInflater.from(context); 
        
        buildItemsByArray(items);
    }

    /**
     * Clears the rows and regroups the input two per row. Null entries are dropped, so a row may
     * hold fewer than two. For example, 5 themes give ceil(5/2) = 3 rows: [0,1], [2,3] and [4]. A
     * null or empty input leaves no rows.
     */
    private void buildItemsByArray( ArrayList<AppLockNumThemeInfo> items){
    	if (this.items != null) {
			this.items.clear();
		}
    	
    	if (items != null && items.size()>0) {
    		int CELL_COLUMNS = 2;
    		float floatrow = (float)items.size()/CELL_COLUMNS;
    		int rows = (int)Math.ceil(floatrow);
    		for (int j= 0; j < rows; j++) {
				ArrayList<AppLockNumThemeInfo> cellItems = new ArrayList<AppLockNumThemeInfo>(2);
				for (int k = 0; k < CELL_COLUMNS; k++) {
					int index = j * CELL_COLUMNS + k;
					if (index < items.size()) {
						AppLockNumThemeInfo object= items.get(index);
						if (object!= null) {
							cellItems.add(object);
						}	
						
					}
				}
				this.items.add(cellItems);
			}
		}
    }
    
    public int getCount() {
    	return this.items != null ? this.items.size():0;
    }


    /**
     * Returns the row for a position, as a list of up to two themes rather than a single theme.
     */
    public Object getItem(int position) {
        return (this.items != null ? this.items.get(position) : null);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent){
    	List<AppLockNumThemeInfo> info = (List<AppLockNumThemeInfo>) getItem(position);
    	
    	Holder  holder = null;
    	if(convertView == null){ 
    		holder = new Holder();	
    		convertView = createCellItemsViewforHolder(holder);
    		convertView.setTag(holder); 
    	}else{ 
    		holder = (Holder)convertView.getTag(); 
    	} 
    	
    	if(info != null){ 
    		setHoldViewByInfo(holder, info);
    	} 
    	return convertView; 
    }
    
    public void setItemInfos(ArrayList<AppLockNumThemeInfo> infos){
    	buildItemsByArray(infos);
    	notifyDataSetChanged();
    }
    
    private static class Holder{
    	public AppLockThemeItemView lyLeft;
    	public AppLockThemeItemView lyRight;
    }
    
    // 创建一行两个主题项的视图
    private View createCellItemsViewforHolder(Holder holder){
    	FrameLayout convertView =  new FrameLayout(ctx);
    	AppLockThemeItemView lyLeft =  new AppLockThemeItemView(ctx);
		AppLockThemeItemView lyRihgt =  new AppLockThemeItemView(ctx);
		lyLeft.setItemLisener(mLisener);
		lyRihgt.setItemLisener(mLisener);
		holder.lyLeft = lyLeft;
		holder.lyRight= lyRihgt;	
		
		convertView.addView(lyLeft, 0);	
		convertView.addView(lyRihgt, 1);
		
		
		float leftMagin = TCommUtil.dip2px(ctx, 0);
		float screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		float itemMargin = TCommUtil.dip2px(ctx, 10);
		// Both cells share one FrameLayout and are placed by left margins. With leftMagin 0 and a
		// 10 dp gap before, between and after the cells, each cell is (screen - 3 gaps)/2 wide. If
		// 10 dp is 20 px on a 1080 px screen, that is (1080 - 60)/2 = 510 px, and the thumbnail is
		// 510 * 1.7777778 ≈ 906 px tall, a 9:16 shape.
		float width = (screenWidth - 2*leftMagin-3*itemMargin)/2;
		float imagHeight = width * 1.7777778f;
		
		int childCount  = convertView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			AppLockThemeItemView item = (AppLockThemeItemView)convertView.getChildAt(i);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)item.getLayoutParams();
			params.width  =(int) width;

			// Cell i starts at width*i + gap*(i+1). In the example the left cell starts at 20 px
			// and the right cell at 510 + 40 = 550 px.
			int n_margin_left = (int) (width * i + itemMargin*(i+1) + leftMagin);
			params.setMargins(n_margin_left,(int)itemMargin, 0, 0);
	
			item.setLayoutParams(params);
			
			// Assumes img_thumb sits in a RelativeLayout, because its layout params are cast to
			// that type.
			ImageView imgeView = (ImageView) item.findViewById(R.id.img_thumb);
			 RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imgeView.getLayoutParams();
			 imageParams.width  =(int) (width);
			 imageParams.height = (int)imagHeight;
			 imgeView.setLayoutParams(imageParams);		
		}
		
		return convertView;
    }
    
    // 更新视图   
    private void setHoldViewByInfo(Holder holderView,List<AppLockNumThemeInfo> cellItems){
    	// A one-theme row makes the right cell INVISIBLE. Its previous model is left set but is
    	// not shown.
    	if (cellItems != null && holderView != null ) {
    		holderView.lyLeft.setVisibility(cellItems.size() > 0  ? View.VISIBLE:View.INVISIBLE);
    		holderView.lyRight.setVisibility(cellItems.size() > 1  ? View.VISIBLE:View.INVISIBLE);
    		
    		if (cellItems.size() > 1) {
    			holderView.lyRight.setModel(cellItems.get(1));
    			holderView.lyLeft.setModel(cellItems.get(0));
    		}else if (cellItems.size()> 0) {
    			holderView.lyLeft.setModel(cellItems.get(0));
    		}
		}
    	
    }
    
    
    /**
     * Forwards a cell click to the owner's listener. Clicks are dropped until setClickLisener has
     * been called.
     */
    private AppLockThemeItemView.AblumlibItemViewLisener mLisener = new AppLockThemeItemView.AblumlibItemViewLisener() {

		@Override
		public void onClickInfo(AppLockNumThemeInfo info,View v) {
			if (clickLisener != null) {
				clickLisener.onClicked(info, v);
			}
		}
	};
	
}
