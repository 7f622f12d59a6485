package com.brinedor.applock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.applock.AppLockThemeManager;
import com.brinedor.applock.model.AppLockPatternThemeInfo;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 pattern pad. Dragging a finger across the cells picks them in order; a cell lying
 * straight between two picked cells is picked on the way. Each cell can be picked once. Lifting
 * the finger reports the pattern; it stays drawn until clearPattern.
 */
public class AppLockPatternView extends View {

    /** A cell of the grid, row and column 0 to 2. */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public interface OnPatternListener {
        /** A drag started on a cell. */
        void onPatternStart();

        /** A touch started off the cells or was cancelled; nothing is picked. */
        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        /** The finger lifted; pattern holds the picked cells in order. */
        void onPatternDetected(List<Cell> pattern);
    }

    /** Part of the cell size, from its center, that counts as touching the cell. */
    private static final float HIT_FACTOR = 0.35f;

    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] picked = new boolean[3][3];
    private boolean inProgress;
    private float touchX;
    private float touchY;

    private OnPatternListener listener;
    private boolean tactileFeedbackEnabled = true;

    private int normalColor = 0x99FFFFFF;
    private int selectColor = Color.WHITE;
    private int lineColor = 0x99FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public AppLockPatternView(Context context) {
        super(context);
    }

    public AppLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /** Takes the cell, pick and line colors of the pattern theme; unknown ids keep the current ones. */
    public void setPatternStyleByThemeId(int themeId) {
        AppLockPatternThemeInfo info = AppLockThemeManager.instance().getThemePatternInfoById(themeId);
        if (info != null) {
            normalColor = info.normalColor;
            selectColor = info.selectColor;
            lineColor = info.lineColor;
            invalidate();
        }
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : picked) {
            Arrays.fill(row, false);
        }
        inProgress = false;
        invalidate();
    }

    public void recycleView() {
        listener = null;
        clearPattern();
    }

    private float cellWidth() {
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** The cell whose hit area holds the point, or null. */
    private Cell hitCell(float x, float y) {
        float reach = Math.min(cellWidth(), cellHeight()) * HIT_FACTOR;
        if (reach <= 0) {
            return null;
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= reach * reach) {
                    return Cell.CELLS[r][c];
                }
            }
        }
        return null;
    }

    /** Picks the cell under the point, first picking a skipped cell straight between. */
    private void detectAndAdd(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell == null || picked[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            if (dr % 2 == 0 && dc % 2 == 0) {
                Cell middle = Cell.CELLS[last.row + dr / 2][last.column + dc / 2];
                if (!picked[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
    }

    private void addCell(Cell cell) {
        picked[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (hitCell(touchX, touchY) != null) {
                    inProgress = true;
                    if (listener != null) {
                        listener.onPatternStart();
                    }
                    detectAndAdd(touchX, touchY);
                } else if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private void handleMove(float x, float y) {
        if (!inProgress && hitCell(x, y) != null) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        if (inProgress) {
            detectAndAdd(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(cellWidth(), cellHeight());
        if (size <= 0) {
            return;
        }
        float radius = size * 0.3f;
        float line = Math.max(2f, size * 0.04f);
        if (!pattern.isEmpty() && SharedPreferencesUitl.getUserDefaultBool(Constants.SHOW_PATTERN_LINE, true)) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    path.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (inProgress) {
                path.lineTo(touchX, touchY);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line * 2);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(lineColor);
            canvas.drawPath(path, paint);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float cx = centerX(c);
                float cy = centerY(r);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line);
                paint.setColor(picked[r][c] ? selectColor : normalColor);
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, picked[r][c] ? radius * 0.35f : radius * 0.15f, paint);
            }
        }
    }
}
