/*
 * Shows a row of four digit indicators for PIN entry inside a custom grid. The grid's adapter
 * creates each LockNumberIndicator and records it in numberIndicators by position. Callers address
 * indicators by index to fill or clear them, clear them all, or shake the whole row. setInfos
 * swaps the theme data by emptying the grid and the list and installing a fresh adapter, which
 * refills the list as it builds indicators.
 */
package com.brinedor.locker.views.lockpatterns;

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

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.theme.views.model.ThemeIndicatorInfo;
import com.brinedor.locker.views.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class LockNumberIndicatorView extends FrameLayout {

	private GridLayout grid;
	
	/**
	 * Indicators in the order the adapter built them: position i holds the indicator made for grid
	 * index i, which the index-based methods below rely on.
	 */
	private ArrayList<LockNumberIndicator> numberIndicators = null;
	
	private List<ThemeIndicatorInfo> infos;
	
	public LockNumberIndicatorView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	
		initView();
	}

	public LockNumberIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		initView();
	}

	public LockNumberIndicatorView(Context context) {
		super(context);
	
		initView();
	}
	
	private void initView() {
		numberIndicators = new ArrayList<LockNumberIndicator>();
		grid = new GridLayout(getContext());
		grid.setGridAdapter(new MyGridAdatper());
		grid.colums =  4;
		grid.margin = 2;
		// The row is fixed at 30 dp tall and fills the parent's width.
		int height = TCommUtil.dip2px(getContext(), 30);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.gravity =  Gravity.NO_GRAVITY;
		addView(grid, params);
	}
	
	public void recycleView(){
		if (grid!=null) {
			int childCount = grid.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = grid.getChildAt(i);
				if (view instanceof LockNumberIndicator) {
					LockNumberIndicator numberButton = (LockNumberIndicator) view;
					numberButton.recyleView();
				}
			}
		}
		
	}
	
	
	class MyGridAdatper implements GridLayout.GridAdatper{

		@Override
		public View getView(int index) {
			LockNumberIndicator tv = new LockNumberIndicator(getContext());

			// Theme info is applied only when at least four entries exist, so each of the four
			// indexes has one. With a null or shorter list the indicator keeps its default look.
			if (infos!=null&&infos.size()>=4) {
				ThemeIndicatorInfo indicatorInfo = infos.get(index);
			
				tv.setIndicatorInfo(indicatorInfo);
				
			}
			
			if (!numberIndicators.contains(tv)) {
				numberIndicators.add(index, tv);
			}
			
			return tv;
		}

		@Override
		public int getCount() {
			return 4;
		}
		
	}

	public void setInfos(List<ThemeIndicatorInfo> infos) {
		if (grid!=null) {
			this.infos = infos;
			   grid.removeAllViews();
			   numberIndicators.clear();
			   grid.setGridAdapter(new MyGridAdatper());
		}
	 
	}

	/**
	 * All four indicators shake at once, each with its own one-shot animator. Indexes 0 to 3 must
	 * already be in numberIndicators.
	 */
	@SuppressLint("NewApi")
	public void displayErrorAnimation() {

		ObjectAnimator nope = nope(numberIndicators.get(0));
		nope.setRepeatCount(0);
		nope.start();

		nope = nope(numberIndicators.get(1));
		nope.setRepeatCount(0);
		nope.start();

		nope = nope(numberIndicators.get(2));
		nope.setRepeatCount(0);
		nope.start();

		nope = nope(numberIndicators.get(3));
		nope.setRepeatCount(0);
		nope.start();

	}

	public void inputIndicatorValue(int indicatorFlag,String indicatorValue,int textColor){
		// Flags at or beyond the current list size are ignored.
		if (numberIndicators!=null&&numberIndicators.size()>indicatorFlag) {
			numberIndicators.get(indicatorFlag).inputValue(indicatorValue,textColor);
		}
	}

	public void clearIndicatorValue(int indicatorFlag){
		if (numberIndicators!=null&&numberIndicators.size()>indicatorFlag) {
			numberIndicators.get(indicatorFlag).clearValue();
		}
		
	}
	
	public void clearAllIndicatorValue(){
		if (numberIndicators!=null) {
			for (int i = 0; i < numberIndicators.size(); i++) {
				   numberIndicators.get(i).clearValue();
			}
		}
	}
	
	/**
	 * Builds a 250 ms horizontal shake in which translationX swings to -delta and +delta three
	 * times each and ends at 0. With a delta of 16 px, the view sits at -16 px at 25 ms (fraction
	 * .10) and at +16 px at 65 ms (fraction .26).
	 */
	@SuppressLint("NewApi")
	public static ObjectAnimator nope(View view) {
		int delta = view.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);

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
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(250);
	}
	
	
	
}
