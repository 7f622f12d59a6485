package com.brinedor.locker.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cm.security.booster.applock.R;

import com.brinedor.comlib.TCommUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the flat list as rows of two cells. Each list item is one row holding two side-by-side
 * item views.
 */
public class PasswordStyleListAdapter extends BaseAdapter {
	private Context ctx;
	private ItemOnClickLisener clickLisener;

	public void setClickLisener(ItemOnClickLisener clickLisener) {
		this.clickLisener = clickLisener;
	}

	public interface ItemOnClickLisener {
		void onClicked(PasswordStyleModel info);
	}

	private List<ArrayList<PasswordStyleModel>> arrayModelItems;

	private LayoutInflater mInflater;

	public PasswordStyleListAdapter(Context context,ArrayList<PasswordStyleModel> items) {
		this.ctx = context;
		this.arrayModelItems = new ArrayList<ArrayList<PasswordStyleModel>>();
		this.mInflater = LayoutInflater.from(context);
		buildItemsByArray(items);
	}

	/**
	 * Rebuilds the rows in place. Row count is ceil(n / 2): 5 items give 3 rows, and the last row
	 * holds one. Null items are dropped, so a row can end up with one entry or none.
	 */
	private void buildItemsByArray(ArrayList<PasswordStyleModel> items) {
		if (arrayModelItems != null)
			arrayModelItems.clear();
		if (items == null || items.size() <= 0)
			return;
		int CELL_COLUMNS = 2;
		float floatrow = items.size() / (float)2;
		int rows = (int) Math.ceil(floatrow);
		for (int j = 0; j < rows; j++) {
			ArrayList<PasswordStyleModel> cellItems = new ArrayList<PasswordStyleModel>(2);
			for (int k = 0; k < CELL_COLUMNS; k++) {
				int index = j * 2 + k;
				if (index < items.size()) {
					PasswordStyleModel object = items.get(index);
					if (object != null)
						cellItems.add(object);
				}
			}
			arrayModelItems.add(cellItems);
		}
	}

	@Override
	public int getCount() {
		return arrayModelItems != null ? arrayModelItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row list for this position, not a single model; getView casts it back.
		return arrayModelItems != null ? arrayModelItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<PasswordStyleModel> info = (List<PasswordStyleModel>) getItem(position);
		Holder holder;
		// Both cell views are created once per recycled container and found again later through
		// the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = createCellItemsViewforHolder(holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (info != null)
			setHoldViewByInfo(holder, info);
		return convertView;
	}

	public void setItemInfos(ArrayList<PasswordStyleModel> infos) {
		buildItemsByArray(infos);
		notifyDataSetChanged();
	}

	private static class Holder {
		public PasswordStyleItemView lyLeft;
		public PasswordStyleItemView lyRight;
	}

	private PasswordStyleItemView.ItemViewLisener mLisener = new PasswordStyleItemView.ItemViewLisener() {
		@Override
		public void onClickInfo(PasswordStyleModel info) {
			if (clickLisener != null)
				clickLisener.onClicked(info);
		}
	};

	private View createCellItemsViewforHolder(Holder holder) {
		FrameLayout convertView = new FrameLayout(ctx);
		PasswordStyleItemView lyLeft = new PasswordStyleItemView(ctx);
		PasswordStyleItemView lyRihgt = new PasswordStyleItemView(ctx);

		lyLeft.setItemLisener(mLisener);
		lyRihgt.setItemLisener(mLisener);

		holder.lyLeft = lyLeft;
		holder.lyRight = lyRihgt;
		convertView.addView(lyLeft, 0);
		convertView.addView(lyRihgt, 1);
		// Worked example at density 3 on a 1080 px screen: the margin is 30 px, cell width (1080 -
		// 90) / 2 = 495, image height 495 * 16 / 9 = 880.
		float leftMagin = TCommUtil.dip2px(ctx, 0);
		float screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		float itemMargin = TCommUtil.dip2px(ctx, 10);
		float width = (screenWidth - 2 * (leftMagin) - 3 * itemMargin) / 2;
		float imagHeight = width * (16 / 9.0f);
		int childCount = convertView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			PasswordStyleItemView item = (PasswordStyleItemView) convertView.getChildAt(i);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
			params.width = (int) width;
			// Each row has three gaps: left, middle and right. Cell 0 starts at 30 px, cell 1 at
			// 495 + 60 = 555 px.
			int n_margin_left = (int) (i * width + (i + 1) * itemMargin + leftMagin);
			params.setMargins(n_margin_left, (int) itemMargin, 0, 0);
			item.setLayoutParams(params);
			ImageView imgeView = (ImageView) item.findViewById(R.id.img_thumb);
			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imgeView.getLayoutParams();
			imageParams.width = (int) width;
			imageParams.height = (int) imagHeight;
			imgeView.setLayoutParams(imageParams);
		}
		return convertView;
	}

	private void setHoldViewByInfo(Holder holder, List<PasswordStyleModel> cellItems) {
		if (cellItems != null && holder != null) {
			// INVISIBLE rather than GONE keeps the right slot's space, so a short last row stays
			// aligned. A hidden cell may still hold the model of an earlier row.
			holder.lyLeft.setVisibility(cellItems.size() > 0?View.VISIBLE:View.INVISIBLE);
			holder.lyRight.setVisibility(cellItems.size() > 1?View.VISIBLE:View.INVISIBLE);
			if (cellItems.size() > 1) {
				holder.lyRight.setModel(cellItems.get(1));
				holder.lyLeft.setModel(cellItems.get(0));
			} else if (cellItems.size() > 0) {
				holder.lyLeft.setModel(cellItems.get(0));
			}
		}
	}
}
