/*
 * Lays out a list where each row shows a date label above a grid of intruder entries, three cells
 * per row, with one inner list of models per outer position. getView sizes each cell from the
 * screen width through getPerHeight, then sizes the grid's height from its entry count through
 * getGridViewHeight. It gives the grid a new IntruderCustomAdapter with those cell sizes. A tap on
 * a grid cell comes back as both the outer list position and the cell's index inside that group.
 */
package com.brinedor.locker.intruder.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.utils.TCommonUtils;
import com.brinedor.locker.intruder.model.IntruderModel;

import java.util.ArrayList;

public class IntruderListAdapter extends BaseAdapter {

	Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Read by position alongside listItems, so it must hold at least as many labels as listItems
	 * has groups.
	 */
	ArrayList<String> intruderLongTimes;
	ArrayList<ArrayList<IntruderModel>> listItems;
	private customIntruderListClickedListener mListener;

	/**
	 * Gets the outer group index first, then the index of the tapped entry inside that group.
	 */
	public interface customIntruderListClickedListener {
		void isOnclick(int position, int intruderPosition);
	}

	public void setListener(customIntruderListClickedListener listener) {
		this.mListener = listener;
	}

	public IntruderListAdapter(Context context,
			ArrayList<String> intruderLongTimes,
			ArrayList<ArrayList<IntruderModel>> listModels) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.listItems = listModels;
		this.intruderLongTimes = intruderLongTimes;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getView is never asked for a position in that case.
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItems != null ? listItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.view_intruder_list_item, null);
			holder.btnDate = (Button) v.findViewById(R.id.btn_date);
			holder.gridView = (GridView) v.findViewById(R.id.grid_view);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.btnDate.setText(intruderLongTimes.get(position));

		// set grid view adapter

		int width = getPerHeight();

		// The grid's height is set by hand from its contents, because the grid sits inside a list
		// row.
		int gridViewHeight = getGridViewHeight(position, width);

		ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
		params.height = gridViewHeight;
		holder.gridView.setLayoutParams(params);

		// A fresh grid adapter is built on every bind, so a recycled row never keeps entries from
		// an earlier position.
		IntruderCustomAdapter gridAdapter = new IntruderCustomAdapter(
				mContext, listItems.get(position), width, width);

		holder.gridView.setAdapter(gridAdapter);

		// Copied into a final local so the anonymous listener reports the position this row was
		// bound for.
		final int listIndex = position;
		gridAdapter
				.setListener(new IntruderCustomAdapter.customIntruderClickedListener() {

					@Override
					public void isOnclick(int intruderPosition) {
						if (mListener != null) {
							mListener.isOnclick(listIndex, intruderPosition);
						}
					}
				});

		return v;
	}

	// 根据屏幕宽度获取每一Item的宽度 ，这里除去50dp边距 以及两处10dp空隙
	private int getPerHeight() {
		// With a 1080 px screen where 10dp is 30 px and 50dp is 150 px, the usable width is 930,
		// and (930 - 60) / 3 = 290 px per cell.
		int middleHeight = TCommonUtils.dip2px(mContext, 10);
		int girdViewWidth = TCommonUtils.getScreenWidth(mContext)
				- TCommonUtils.dip2px(mContext, 50);

		return (girdViewWidth - 2 * middleHeight) / 3;
	}

	// 根据数组大小，以及item的宽度计算gridview的高度
	private int getGridViewHeight(int position, int itemWidth) {
		int numH = TCommonUtils.dip2px(mContext, 10);
		// An empty group gives (0 - 1) / 3 = 0 under Java's truncating division, so it still gets
		// one row of height itemWidth.
		int size = listItems.get(position).size();
		// Example: 4 entries with 290 px cells and 30 px gaps gives rows = (4-1)/3 + 1 = 2, so the
		// height is 2*290 + 1*30 = 610.
		int length = ((size - 1) / 3 + 1) * itemWidth + numH * ((size - 1) / 3);

		return length;
	}

	private static class ViewHolder {
		private Button btnDate;
		private GridView gridView;
	}
}
