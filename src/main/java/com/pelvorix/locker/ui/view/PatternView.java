/*
 * Collects a pattern from touch events. Each touch point goes through addCellAt and hitCell, which
 * append a cell to pattern when the point lies inside a not-yet-selected cell's circle. The
 * listener hears onPatternStart, onPatternCellAdded, onPatternDetected on lift, and
 * onPatternCleared only from clearPattern. onDraw paints the grid, and the path in white or red by
 * display mode, unless the stealth flag for that mode hides them. setSelectedBitmap takes effect
 * only when init is called afterwards. The saved state encodes cells with the current size, so
 * size must match when it is restored.
 */
package com.pelvorix.locker.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of size x size cells on which a pattern is drawn by touch. getPatternString gives one char
 * per cell, of code row * size + column, in drawing order.
 */
public class PatternView extends View {

    /**
     * WRONG draws the path red and is hidden by inErrorStealthMode instead of inStealthMode.
     */
    public enum DisplayMode {
        CORRECT, WRONG
    }

    /**
     * Immutable; of builds a new instance each time, so cells are compared by row and column, as
     * isSelected does, never by identity.
     */
    public static class Cell implements Parcelable {
        public static final Parcelable.Creator CREATOR = new CellCreator();

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        Cell(Parcel in) {
            // Java evaluates arguments left to right, so row is read before column, matching the
            // order in writeToParcel.
            this(in.readInt(), in.readInt());
        }

        public static Cell of(int row, int column) {
            return new Cell(row, column);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(row);
            dest.writeInt(column);
        }
    }

    /**
     * Stores the pattern as getPatternString and the display mode as its ordinal.
     */
    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        final String pattern;
        final int displayMode;

        SavedState(Parcelable superState, String pattern, int displayMode) {
            super(superState);
            this.pattern = pattern;
            this.displayMode = displayMode;
        }

        SavedState(Parcel in) {
            // Reads the parent state, then the string, then the int, in the same order
            // writeToParcel writes them.
            super(in);
            pattern = in.readString();
            displayMode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(pattern);
            dest.writeInt(displayMode);
        }
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single instance, so removeCallbacks can always cancel a pending delayed clear.
     */
    private final ClearPatternRunnable clearRunnable = new ClearPatternRunnable(this);
    /**
     * Cells in drawing order; addCellAt keeps each cell at most once.
     */
    private final List<Cell> pattern = new ArrayList<Cell>();
    /**
     * With the default 3 the cell codes run from 0 to 8.
     */
    private int size = 3;
    private PatternViewListener listener;
    /**
     * Resolved into selectedDrawable only by init. 0 means no drawable, and selected cells are
     * then drawn as plain outlines.
     */
    private int selectedBitmapId;
    private Drawable selectedDrawable;
    private DisplayMode displayMode = DisplayMode.CORRECT;
    private boolean tactileEnabled;
    private boolean inStealthMode;
    private boolean inErrorStealthMode;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Cells are outlined in light gray with a 3 px stroke. The 12 px path has round caps, and
        // its colour is set on every draw.
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.LTGRAY);
        circlePaint.setStrokeWidth(3);
        pathPaint.setStrokeWidth(12);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Applies the settings made by the setters and starts with an empty pattern.
     */
    public void init() {
        // Loads the drawable chosen with setSelectedBitmap and then empties the pattern.
        selectedDrawable = selectedBitmapId == 0 ? null : getResources().getDrawable(selectedBitmapId);
        resetPattern();
    }

    public void setOnPatternListener(PatternViewListener listener) {
        this.listener = listener;
    }

    public void setSelectedBitmap(int drawable) {
        selectedBitmapId = drawable;
    }

    public void setSize(int size) {
        this.size = size;
        // Existing codes depend on size, so the pattern is emptied. The listener is not told.
        resetPattern();
    }

    public void setTactileEnabled(boolean enabled) {
        tactileEnabled = enabled;
    }

    /** In stealth mode the drawn cells and path are not shown. */
    public void setInStealthMode(boolean stealth) {
        inStealthMode = stealth;
        invalidate();
    }

    /** In error stealth mode not even a wrong pattern is shown. */
    public void setInErrorStealthMode(boolean stealth) {
        inErrorStealthMode = stealth;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** Drops a pending delayed clear and clears now. */
    public void clear() {
        // Cancels a pending delayed clear first, so the listener is not told twice.
        removeCallbacks(clearRunnable);
        clearPattern();
    }

    /** Empties the pattern and tells the listener. */
    public void clearPattern() {
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    public void clearPatternDelayed(long delay) {
        // Removing first keeps only one delayed clear pending; a second call restarts the delay.
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, delay);
    }

    public void resetDelayed(long delay) {
        clearPatternDelayed(delay);
    }

    /** Empties the pattern without telling the listener. */
    public void resetPattern() {
        pattern.clear();
        // Emptying also returns the mode to CORRECT, so a shown WRONG state ends with the pattern.
        displayMode = DisplayMode.CORRECT;
        invalidate();
    }

    public String getPatternString() {
        char[] chars = new char[pattern.size()];
        for (int i = 0; i < chars.length; i++) {
            // Each cell becomes the char value row * size + column. With size 3, the cells (0,0),
            // (0,1), (0,2), (1,2) give codes 0, 1, 2 and 5, which is the string "\0\1\2\5".
            chars[i] = (char) (pattern.get(i).row * size + pattern.get(i).column);
        }
        return new String(chars);
    }

    private float cellWidth() {
        // Padding is excluded. A width of 300 with no padding and size 3 gives cells 100 px wide.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) size;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) size;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    private float radius() {
        // 35% of the smaller cell side: 35 px for a 100 x 100 cell, which leaves a 30 px gap
        // between neighbouring circles.
        return Math.min(cellWidth(), cellHeight()) * 0.35f;
    }

    private boolean isSelected(int row, int column) {
        for (Cell cell : pattern) {
            if (cell.row == row && cell.column == column) {
                return true;
            }
        }
        return false;
    }

    /** The cell whose circle holds the point, or null. */
    private Cell hitCell(float x, float y) {
        // The int cast truncates toward zero, so a point just left of or above the padding still
        // maps to cell 0. The distance check below is what rejects it.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row >= size || column < 0 || column >= size) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // Squared distances avoid a square root. With centre (50,50) and radius 35, the point
        // (70,70) gives 800 <= 1225 and hits; (80,80) gives 1800 and misses.
        return dx * dx + dy * dy <= radius() * radius() ? Cell.of(row, column) : null;
    }

    private void addCellAt(float x, float y) {
        Cell cell = hitCell(x, y);
        // Points outside every circle and cells already in the pattern are ignored. A cell is
        // added only when a touch point lands inside its circle, never because the path crosses
        // it.
        if (cell == null || isSelected(cell.row, cell.column)) {
            return;
        }
        // onPatternStart fires before the first cell is stored, so the listener sees it ahead of
        // the first onPatternCellAdded.
        if (pattern.isEmpty() && listener != null) {
            listener.onPatternStart();
        }
        pattern.add(cell);
        if (tactileEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternCellAdded();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves a disabled view's touches unconsumed.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending delayed clear and starts a fresh pattern without
                // calling onPatternCleared.
                removeCallbacks(clearRunnable);
                resetPattern();
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points are handled in order, so cells passed between two move events
                // are still caught on a fast swipe.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A lift that hit no cell reports nothing. ACTION_CANCEL goes to the default
                // branch and keeps the pattern without reporting it.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // WRONG uses inErrorStealthMode and CORRECT uses inStealthMode. With stealth on and error
        // stealth off, a correct pattern is hidden but a wrong one is shown.
        boolean showPattern = displayMode == DisplayMode.WRONG ? !inErrorStealthMode : !inStealthMode;
        float radius = radius();
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                float x = centerX(column);
                float y = centerY(row);
                // Selected cells get the drawable, scaled into the circle's bounds. Unselected
                // cells, and every cell while the pattern is hidden or no drawable is set, get an
                // outline.
                if (showPattern && isSelected(row, column) && selectedDrawable != null) {
                    selectedDrawable.setBounds((int) (x - radius), (int) (y - radius),
                            (int) (x + radius), (int) (y + radius));
                    selectedDrawable.draw(canvas);
                } else {
                    canvas.drawCircle(x, y, radius, circlePaint);
                }
            }
        }
        // When hidden, only the outlines are drawn and the path is skipped.
        if (!showPattern) {
            return;
        }
        pathPaint.setColor(displayMode == DisplayMode.WRONG ? Color.RED : Color.WHITE);
        // Draws segments between consecutive cells only, so a single cell draws no line and
        // nothing follows the finger.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The mode is saved as its ordinal, and onRestoreInstanceState indexes
        // DisplayMode.values() with it.
        return new SavedState(super.onSaveInstanceState(), getPatternString(), displayMode.ordinal());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to come from this class's onSaveInstanceState.
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Empties the list before rebuilding it. The CORRECT mode that resetPattern sets is
        // overwritten below, and the listener is not called.
        resetPattern();
        for (char code : saved.pattern.toCharArray()) {
            // Decodes with the current size: with size 3, code 5 gives row 5 / 3 = 1 and column 5
            // % 3 = 2.
            pattern.add(Cell.of(code / size, code % size));
        }
        displayMode = DisplayMode.values()[saved.displayMode];
    }
}
