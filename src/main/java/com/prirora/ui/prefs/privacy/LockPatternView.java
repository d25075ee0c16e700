/*
 * Turns a drag over a 3x3 dot grid into an ordered list of cells and draws it. Touch events go to
 * hit, which maps a point to a cell, and to add, which records each cell once in both the pattern
 * list and the selected grid and tells the listener. Lifting reports the finished pattern; a new
 * press or a cancel clears it. onDraw reads the same list and grid to join the chosen dots in the
 * display mode's colour. clearPattern and prepareForInput reset the state between attempts.
 */
package com.prirora.ui.prefs.privacy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The 3x3 grid the privacy lock pattern is drawn on: the finger joins dots, the listener gets
 * the cells in order when it lifts.
 */
public class LockPatternView extends View {

    /** One dot of the grid; instances are shared, compare with ==. */
    public static final class Cell {
        /**
         * All nine cells are made once here, so of returns the same instance for a given row and
         * column.
         */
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

        /**
         * Row and column must each be 0 to 2; any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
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

    /** How the current pattern is shown. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * add and clearPattern keep the list and the selected grid in step. The grid makes the repeat
     * check a direct lookup, and since each cell is added at most once, the list never holds more
     * than nine.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean tactileFeedback = true;
    /**
     * True from a press until lift or cancel; moves outside a press add nothing.
     */
    private boolean inProgress;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** Takes or ignores touches; the drawn pattern stays. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Kept alongside the view's own enabled flag, and onTouchEvent checks both.
        inputEnabled = enabled;
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /** Clears the grid and takes input again. */
    public void prepareForInput() {
        clearPattern();
        setEnabled(true);
    }

    public List<Cell> getPattern() {
        // A read-only view of the live list, so it changes while the user draws.
        return Collections.unmodifiableList(pattern);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified height follows the width; otherwise the smaller side wins, and a zero
        // height falls back to the width. For example, width 900 with a height of at most 600
        // measures 600 by 600.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w
                : Math.min(w, MeasureSpec.getSize(heightMeasureSpec));
        int side = Math.min(w, h > 0 ? h : w);
        setMeasuredDimension(side, side);
    }

    private float cellSize() {
        // A cell is a third of the shorter side.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private Cell hit(float x, float y) {
        float size = cellSize();
        if (size <= 0) {
            return null;
        }
        int c = (int) (x / size);
        int r = (int) (y / size);
        if (r < 0 || r > 2 || c < 0 || c > 2) {
            return null;
        }
        // This is the offset from the cell centre. The test below compares its squared length with
        // 0.16 times size squared, which is a radius of 0.4 cells. With size 200 and a touch at
        // (130,120), dx 30 and dy 20 give 1300, which is within 6400, so cell (0,0) is hit.
        float dx = x - (c + 0.5f) * size;
        float dy = y - (r + 0.5f) * size;
        // Only the inner part of a cell catches the finger, so diagonal moves pass between dots.
        return dx * dx + dy * dy <= size * size * 0.16f ? Cell.of(r, c) : null;
    }

    private void add(Cell cell) {
        // Null hits and cells already chosen are ignored.
        if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
            return;
        }
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // The listener gets a copy, so later additions do not change the list it holds.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press wipes the last attempt, including a Wrong display mode.
                clearPattern();
                inProgress = true;
                if (listener != null) {
                    // The grid is cleared for a new draw: the listener leaves an error stage.
                    listener.onPatternCleared();
                    listener.onPatternStart();
                }
                add(hit(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    // Batched historical points are checked before the current point, so a fast
                    // swipe that crosses a dot between events still records it, in order.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        add(hit(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    add(hit(event.getX(), event.getY()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    // The lift point can add one last cell before the result is reported.
                    add(hit(event.getX(), event.getY()));
                    if (listener != null) {
                        // A press and lift that touched no dot is reported as cleared, not as a
                        // pattern of zero cells.
                        if (pattern.isEmpty()) {
                            listener.onPatternCleared();
                        } else {
                            listener.onPatternDetected(new ArrayList<>(pattern));
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the attempt entirely, and the listener hears only onPatternCleared.
                inProgress = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // Wrong draws lines and chosen dots in red; Correct and Animate share the accent colour.
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x2F, 0x6F, 0xDE);
        linePaint.setColor(color);
        // Line width and dot radius scale with the cell. At size 200 the stroke is 12 px, chosen
        // dots have a radius of 28 and the others 16.
        linePaint.setStrokeWidth(size * 0.06f);
        // Lines join each cell to the next in pattern order, so a one-cell pattern draws no line.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine((a.getColumn() + 0.5f) * size, (a.getRow() + 0.5f) * size,
                    (b.getColumn() + 0.5f) * size, (b.getRow() + 0.5f) * size, linePaint);
        }
        // Dots are drawn after the lines so they cover the line ends.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                dotPaint.setColor(selected[r][c] ? color : Color.GRAY);
                canvas.drawCircle((c + 0.5f) * size, (r + 0.5f) * size, size * (selected[r][c] ? 0.14f : 0.08f), dotPaint);
            }
        }
    }
}
