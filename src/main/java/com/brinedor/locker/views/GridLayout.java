package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of colums equal cells, margin pixels apart. The children come
 * from a GridAdatper. Cells fill the height when it is fixed; otherwise they are square.
 */
public class GridLayout extends ViewGroup {

    public int colums = 1;

    public int margin = 0;

    /** Supplies the cells; getView(i) is asked once for each index below getCount(). */
    public interface GridAdatper {
        View getView(int index);

        int getCount();
    }

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces all children with the adapter's views, created at once.
     */
    public void setGridAdapter(GridAdatper adapter) {
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(i));
        }
    }

    private int rows() {
        return (getChildCount() + colums - 1) / colums;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = rows();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (64 * getResources().getDisplayMetrics().density) * colums
                : MeasureSpec.getSize(widthMeasureSpec);
        int innerW = width - getPaddingLeft() - getPaddingRight();
        int cellW = Math.max(0, (innerW - margin * (colums - 1)) / colums);
        int cellH;
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            int innerH = height - getPaddingTop() - getPaddingBottom();
            cellH = rows == 0 ? 0 : Math.max(0, (innerH - margin * (rows - 1)) / rows);
        } else {
            cellH = cellW;
            height = rows * cellH + Math.max(0, rows - 1) * margin
                    + getPaddingTop() + getPaddingBottom();
            height = resolveSize(height, heightMeasureSpec);
        }
        int childW = MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY);
        int childH = MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childW, childH);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = getPaddingLeft() + (i % colums) * (w + margin);
            int top = getPaddingTop() + (i / colums) * (h + margin);
            child.layout(left, top, left + w, top + h);
        }
    }
}
