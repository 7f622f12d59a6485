/*
 * Draws a row of four indicator cells inside a custom GridLayout that is four columns wide and
 * 30dp high, filled by an inner adapter. Each cell the adapter creates is also stored in
 * numberIndicators by position. The public input, clear and error-animation methods reach the
 * cells through that list. setInfos swaps in new per-cell info by emptying the grid and the list,
 * then installing a fresh adapter.
 */
package com.brinedor.applock.views;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.model.AppLockCustomIndicatorInfo;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.views.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class AppLockCustomIndicatorView extends FrameLayout {
	private GridLayout grid;
	private List<AppLockCustomIndicatorInfo> infos;
	/**
	 * This holds the cells in grid order and is filled only by the adapter's getView. All the
	 * public methods below index into it.
	 */
	private ArrayList<AppLockCustomIndicator> numberIndicators = null;

	public AppLockCustomIndicatorView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public AppLockCustomIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AppLockCustomIndicatorView(Context context) {
		super(context);
		initView();
	}

	private void initView(){
		numberIndicators = new ArrayList<>();
		grid = new GridLayout(getContext());
		this.grid.setGridAdapter(new MyGridAdatper());
		grid.colums = 4;
		grid.margin = 2;
		// A width of -1 is MATCH_PARENT. The height is a fixed 30dp.
		LayoutParams lp = new LayoutParams(-1, TCommUtil.dip2px(getContext(), 30));
		lp.gravity = Gravity.NO_GRAVITY;
		addView(grid,lp);
	}

	public void recycleView() {
		if(grid != null) {
			int count = grid.getChildCount();
			for (int i = 0;i<count;i++){
				View view = grid.getChildAt(i);
				// Only children that are AppLockNumberIndicator get recycled. Any other child is
				// left alone.
				if(view instanceof AppLockNumberIndicator){
					AppLockNumberIndicator numberButton = (AppLockNumberIndicator) view;
					numberButton.recyleView();
				}
			}
		}
	}

	public void setInfos(List<AppLockCustomIndicatorInfo> infos2) {
		if (this.grid != null) {
			this.infos = infos2;
			// numberIndicators is cleared here. getView inserts the new cells at positions 0
			// to 3.
			this.grid.removeAllViews();
			numberIndicators.clear();
			this.grid.setGridAdapter(new MyGridAdatper());
		}
	}

    @SuppressLint("NewApi")
	public void displayErrorAnimation(){
				// Every index from 0 to 3 is used, so all four cells must already be in
				// numberIndicators. Each cell gets its own shake, and all four start together.
				for (int i=0; i <4; i++){
					ObjectAnimator nope = nope(numberIndicators.get(i));
					
					nope.setRepeatCount(0);
					nope.start();
				}
	}
	public void inputIndicatorValue(int position, String serail, int type) {

		if (numberIndicators != null) {
			// Positions past the list are ignored. For example, position 4 with four cells does
			// nothing.
			if(numberIndicators.size() > position) {
				AppLockCustomIndicator indicator = numberIndicators.get(position);

				indicator.inputValue(serail, type);
			}
		}
	}
	
    public void clearIndicatorValue(int position) {
		if (numberIndicators != null) {
			if(numberIndicators.size() > position) {
				AppLockCustomIndicator indicator = numberIndicators.get(position);
				indicator.clearValue();
			}
		}
	}
    
    public void clearAllIndicatorValue() {
		if (numberIndicators != null) {
			// This clears every cell that currently exists, so it also works on a partially built
			// row.
			for (int i=0; i<numberIndicators.size(); i++) {
				AppLockCustomIndicator indicator = numberIndicators.get(i);
				indicator.clearValue();
			}
		}
	}
	
	class MyGridAdatper implements GridLayout.GridAdatper{

        @Override
        public View getView(int position) {
            AppLockCustomIndicator tv = new AppLockCustomIndicator(getContext());
            if(infos != null){
            	// Info is applied only when at least four entries exist, and cell n takes entry n.
            	// With three entries, every cell is left without info.
            	if(infos.size() >= 4){
                    AppLockCustomIndicatorInfo info = infos.get(position);
                    tv.setIndicatorInfo(info);
            	}
            }
            if (!numberIndicators.contains(tv)) {
				numberIndicators.add(position, tv);    
            }
            return tv;
        }

        @Override
        public int getCount() {
            // The grid always shows exactly four cells, whatever infos holds.
            return 4;
        }
	}
	
	@SuppressLint("NewApi")
	public static ObjectAnimator nope(View view){
        int delta = view.getResources()
                .getDimensionPixelOffset(R.dimen.spacing_medium);

        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.10f, -delta),
                Keyframe.ofFloat(.26f, delta),
                Keyframe.ofFloat(.42f, -delta),
                Keyframe.ofFloat(.58f, delta),
                Keyframe.ofFloat(.74f, -delta),
                Keyframe.ofFloat(.90f, delta),
                Keyframe.ofFloat(1f, 0f)
        );

        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).
                setDuration(250);
    }


}
