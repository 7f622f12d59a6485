/*
 * Feeds a list whose rows show two themes side by side. buildItemsByArray cuts the flat ThemeInfo
 * list into rows of up to two, both in the constructor and in setItemInfos, which then refreshes
 * the list. Each row view is a FrameLayout with two ThemeItemView children placed by left margin
 * and sized from the screen width. Taps on either child go to the listener set with
 * setClickLisener.
 */
package com.brinedor.locker.theme;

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
import com.brinedor.locker.theme.views.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends BaseAdapter {
	private static final String TAG = "CallThemeListAdapter";

	private Context ctx;
	private List<ArrayList<ThemeInfo>> items;
	private LayoutInflater mInflater;

	public interface ItemOnClickLisener {
		public void onClicked(ThemeInfo  info);
	}

	private ItemOnClickLisener clickLisener;

	public void setClickLisener(ItemOnClickLisener clickLisener) {
		this.clickLisener = clickLisener;
	}

	public ThemeListAdapter(Context context, ArrayList<ThemeInfo> items) {
		this.ctx = context;
		this.items = new ArrayList<>();
		mInflater = LayoutInflater.from(context);
		buildItemsByArray(items);
	}

	/**
	 * Rows fill in order, two per row: 5 themes give ceil(5 / 2) = 3 rows, [0,1], [2,3] and [4].
	 * Null entries are skipped, so [A, null, B] gives rows [A] and [B]; a null or empty list
	 * leaves no rows.
	 */
	private void buildItemsByArray(ArrayList<ThemeInfo> items) {
		if (this.items != null) {
			this.items.clear();
		}

		if (items != null && items.size() > 0) {
			int CELL_COLUMNS = 2;
			float floatrow = (float) items.size() / (float) CELL_COLUMNS;
			int rows = (int) Math.ceil(floatrow);

			for (int j = 0; j < rows; j++) {
				ArrayList<ThemeInfo> cellItems = new ArrayList(2);

				for (int k = 0; k < 2; k++) {
					int index = j * CELL_COLUMNS + k;
					if (index < items.size()) {
						Object object = items.get(index);
						if (object != null) {
							ThemeInfo obj = (ThemeInfo) object;
							cellItems.add(obj);
						}
					}
				}
				this.items.add(cellItems);
			}
		}
	}	

	
	@Override
	public int getCount() {
		return null != items ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != items ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<ThemeInfo> info = (List<ThemeInfo>) getItem(position);
		Holder holder;

		// The Holder rides in the row's tag, so the two ThemeItemViews are built once per row view
		// and then only rebound.
		if (convertView == null) {
			holder = new Holder();
			convertView = this.createCellItemsViewforHolder(holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (info != null) {
			setHoldViewByInfo(holder, info);
		}

		return convertView;
	}

	public void setItemInfos(ArrayList<ThemeInfo> infos) {
		buildItemsByArray(infos);
		notifyDataSetChanged();
	}

	private static class Holder {
		public ThemeItemView lyLeft;
		public ThemeItemView lyRight;
	}

	private View createCellItemsViewforHolder(Holder holder) {
		FrameLayout convertView = new FrameLayout(ctx);
		ThemeItemView lyLeft;
		ThemeItemView lyRihgt;

		lyLeft = new ThemeItemView(ctx);
		lyRihgt = new ThemeItemView(ctx);

		lyLeft.setItemLisener(mLisener);
		lyRihgt.setItemLisener(mLisener);

		holder.lyLeft = lyLeft;
		holder.lyRight = lyRihgt;

		// The children were built without layout params, so addView gives them FrameLayout
		// defaults, which the loop below casts and edits.
		convertView.addView(lyLeft, 0);
		convertView.addView(lyRihgt, 1);

		float leftMagin = TCommUtil.dip2px(ctx, 0);
		float screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;

		float itemMargin = TCommUtil.dip2px(ctx, 10);
		// Three margins (left, between, right) come off the screen width and the rest is split
		// into two columns. With leftMagin 0 and a 30 px margin on a 1080 px screen, each
		// thumbnail is (1080 - 90) / 2 = 495 px wide and 495 × 16 / 9 = 880 px tall.
		float width = ((screenWidth - 2 * leftMagin)  - (3 * itemMargin)) / 2;
		float imagHeight = width * (16F / 9);

		for (int i = 0, num = convertView.getChildCount(); i < num; i++) {
			ThemeItemView item = (ThemeItemView) convertView.getChildAt(i);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
			params.width = (int) width;

			// Column i starts after i thumbnails and i + 1 margins: 30 px for the left and 495 +
			// 60 = 555 px for the right, with the numbers above.
			int n_margin_left = (int) ((i * width) + ((i + 1) * itemMargin) + leftMagin);
			params.setMargins(n_margin_left, (int) itemMargin, 0, 0);
			item.setLayoutParams(params);

			ImageView imgeView = (ImageView) item.findViewById(R.id.img_thumb);
			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imgeView
					.getLayoutParams();
			imageParams.width = (int) width;
			imageParams.height = (int) imagHeight;
			imgeView.setLayoutParams(imageParams);

		}

		return convertView;
	}

	/**
	 * One shared listener forwards taps from every ThemeItemView to clickLisener, read at tap
	 * time.
	 */
	private ThemeItemView.AblumlibItemViewLisener mLisener = new ThemeItemView.AblumlibItemViewLisener() {
		@Override
		public void onClickInfo(ThemeInfo  info) {
			if (clickLisener != null) {
				clickLisener.onClicked(info);
			}
		}
	};

	private void setHoldViewByInfo(Holder holder, List<ThemeInfo> cellItems) {
		if (cellItems != null && holder != null) {
			// A one-theme row hides the right view without rebinding it, so it keeps the model of
			// the row it last showed.
			holder.lyLeft.setVisibility(cellItems.size() > 0 ? View.VISIBLE
					: View.INVISIBLE);
			holder.lyRight.setVisibility(cellItems.size() > 1 ? View.VISIBLE
					: View.INVISIBLE);

			if (cellItems.size() > 1) {
				holder.lyRight.setModel(cellItems.get(1));
				holder.lyLeft.setModel(cellItems.get(0));
			} else if (cellItems.size() > 0) {
				holder.lyLeft.setModel(cellItems.get(0));
			}
		}
	}
	

	 
}
