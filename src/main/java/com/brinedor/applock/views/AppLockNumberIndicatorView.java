/*
 * Shows a row of four input indicators for a numeric lock code and drives them by slot index. A
 * custom GridLayout gets its cells from MyGridAdatper, which creates one AppLockNumberIndicator
 * per index, applies the matching theme entry from infos and records it in numberIndicators. The
 * input, clear and animation methods reach the cells through that list, while recycleView walks
 * the grid's children instead. setInfos swaps the theme and rebuilds the cells.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cm.security.booster.applock.R;

import com.brinedor.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.views.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class AppLockNumberIndicatorView extends FrameLayout {

    private GridLayout grid ;

    /**
     * Indicators in slot order. The adapter fills this list, and setInfos empties it before the
     * grid gets a new adapter.
     */
    private ArrayList<AppLockNumberIndicator> numberIndicators= null;

    /**
     * Theme entries for the slots, applied only when the list holds at least four entries.
     */
    private List<AppLockNumberIndicatorInfo> infos  ;


    public AppLockNumberIndicatorView(Context context) {
        super(context);

        initView();
    }

    public AppLockNumberIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public AppLockNumberIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {

        numberIndicators = new ArrayList<>();

        grid = new GridLayout(getContext());
        grid.setGridAdapter(new MyGridAdatper());
        grid.colums = 4;
        grid.margin = 2;


        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The grid takes the full width and a fixed height of 30 dp, converted to pixels by
        // TCommUtil.dip2px.
        int height = TCommUtil.dip2px(getContext(),30);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.NO_GRAVITY;


        addView(grid, layoutParams);



    }


    /**
     * Calls recyleView on each AppLockNumberIndicator child of the grid and skips any other child.
     * Nothing happens when grid is null.
     */
    public void recycleView() {

        if (grid != null) {
            int childCount = grid.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View view = grid.getChildAt(i);
                if (view instanceof AppLockNumberIndicator) {
                    AppLockNumberIndicator numberButton = (AppLockNumberIndicator) view;
                    numberButton.recyleView();
                }

            }
        }

    }

    class MyGridAdatper implements GridLayout.GridAdatper {

        @Override
        public View getView(int index) {

            AppLockNumberIndicator  tv = new AppLockNumberIndicator(getContext());

            // With no list or fewer than four entries, the new indicator keeps its default look.
            // Otherwise it uses entry index.
            if (infos != null && infos.size() >=4) {
                AppLockNumberIndicatorInfo info = infos.get(index);
                tv.setIndicatorInfo(info);


            }


             // setInfos clears the list first, so entry i is the cell at grid index i.
             if (!numberIndicators.contains(tv)) {

                 numberIndicators.add(index,tv);
             }


            return tv;
        }


        @Override
        public int getCount() {
            // Fixed at four cells, matching the four slots that the input, clear and animation
            // methods index.
            return 4;
        }
    }

    public void setInfos(List<AppLockNumberIndicatorInfo> infos) {

        if (grid != null) {
            this.infos = infos;

            // Removing the old cells and emptying the list before the new adapter stops
            // numberIndicators from holding cells of the previous theme. When grid is null, even
            // infos is left unchanged.
            grid.removeAllViews();
            numberIndicators.clear();

            grid.setGridAdapter(new MyGridAdatper());

        }

    }


    @SuppressLint("NewApi")
    public void  displayErrorAnimation () {

         ObjectAnimator animator1 =    nope( numberIndicators.get(0));
        animator1.setRepeatCount(0);

        animator1.start();

         animator1 =    nope( numberIndicators.get(1));
        animator1.setRepeatCount(0);

        animator1.start();

         animator1 =    nope( numberIndicators.get(2));
        animator1.setRepeatCount(0);

        animator1.start();

         animator1 =    nope( numberIndicators.get(3));
        animator1.setRepeatCount(0);

        animator1.start();

    }




    public void inputIndicatorValue(int index, String numberValue, int color) {

        // An index at or past the list size is ignored.
        if (numberIndicators != null && numberIndicators.size() > index) {

            numberIndicators.get(index).inputValue(numberValue,color);
        }

    }

    public void clearIndicatorValue(int index) {

        if (numberIndicators != null && numberIndicators.size() > index) {

            numberIndicators.get(index).clearValue();
        }

    }

    public void  clearAllIndicatorValue() {

        if (numberIndicators != null ) {

           for ( int i = 0; i < numberIndicators.size(); i++) {

               numberIndicators.get(i).clearValue();
           }
        }

    }

    /**
     * Builds a 250 ms horizontal shake but does not start it. The view swings between -delta and
     * +delta at six keyframes, 0.16 apart from fraction 0.10 to 0.90 (at 25, 65, 105 ms and so
     * on), and is back at 0 at the end. delta is the spacing_medium dimension in pixels.
     */
    @SuppressLint("NewApi")
    public static ObjectAnimator nope( View view
    ) {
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

        return  ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(
                250);
    }

}
