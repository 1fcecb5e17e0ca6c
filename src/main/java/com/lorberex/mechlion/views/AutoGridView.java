/*
 * A grid view that gives all cells in a row the height of the row's tallest cell and draws divider
 * lines between cells. The column count comes from the numColumns attribute and is kept in a
 * field, so row grouping and redraws can use it. Layout passes, and scrolls that change the first
 * visible item, both lead to setHeights. A configuration change rereads the column count through
 * updateColumns and pushes it back into setNumColumns, which then scrolls back to the position
 * last recorded in onScrollChanged.
 */
package com.lorberex.mechlion.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.lorberex.mechlion.R;

public class AutoGridView extends GridView {
    private static final String TAG = "AutoGridView";

    private int numColumns = 1;
    /**
     * Zero means numColumns was not given as a resource reference, so updateColumns keeps the
     * current count.
     */
    private int numColumnsID;
    /**
     * Written by onScrollChanged and read by setNumColumns, so a column change lands on the same
     * item.
     */
    private int previousFirstVisible;

    public AutoGridView(Context context) {
        super(context);
    }

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AutoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Takes the first attribute named "numColumns" as a resource id, or else as a plain number
     * (auto_fit counts as 1), and stops there. The one-argument constructor skips this, so
     * numColumns stays 1 unless setNumColumns is called.
     */
    private void init(AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String attrName = attrs.getAttributeName(i);

                if (attrName != null) {
                    if (attrName.equals("numColumns")) {
                        numColumnsID = attrs.getAttributeResourceValue(i, 0);
                        numColumns = Math.max(1, attrs.getAttributeIntValue(i, 1));
                        updateColumns();

                        return;
                    }
                }
            }
        }
    }

    private void updateColumns() {
        // Reread on every configuration change, so an integer resource with qualifiers gives a new
        // column count. Without such a resource the count is kept.
        if (numColumnsID != 0) {
            numColumns = getContext().getResources().getInteger(numColumnsID);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Kept locally because setHeights groups children into rows of this many cells.
        this.numColumns = numColumns;

        super.setNumColumns(numColumns);
        // A new column count reflows the grid, so this returns to the last recorded first visible
        // item.
        setSelection(previousFirstVisible);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after the children are laid out, when their real heights can be read.
        setHeights();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        updateColumns();
        setNumColumns(
                numColumns);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        int firstVisible = getFirstVisiblePosition();

        // Heights are equalized again only when a new first item scrolls in, not on every pixel of
        // scroll.
        if (previousFirstVisible != firstVisible) {
            previousFirstVisible = firstVisible;
            setHeights();
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    // Gives every cell of a row the height of the row's tallest cell.
    private void setHeights() {
        if (getAdapter() != null) {
            // The index i moves forward by numColumns per pass, so numColumns must be at least 1.
            // With 5 children and 2 columns the rows are 0–1, 2–3 and 4, and the missing slot 5
            // gives null.
            for (int i = 0; i < getChildCount(); ) {
                int row = i;
                int height = 0;

                for (i = row; i < (numColumns + row); i++) {
                    View cell = getChildAt(i);

                    if (cell != null) {
                        if (cell.getHeight() > height) {
                            height = cell.getHeight();
                        }
                    }
                }

                if (height > 0) {
                    for (i = row; i < (numColumns + row); i++) {
                        View cell = getChildAt(i);

                        if (cell != null) {
                            if (cell.getHeight() != height) {
                                // A minimum height can only make a cell taller, so shorter cells
                                // grow to match the row and the tallest cell stays as it is.
                                cell.setMinimumHeight(height);
                            }
                        }
                    }
                }
            }
        }
    }

    // Draws the divider lines between the grid cells.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View cell = getChildAt(0);
        // Returning here on zero width also keeps the column division below from dividing by zero.
        if (cell == null || cell.getWidth() == 0) {
            return;
        }
        int width = this.getWidth();
        int cellWidth = cell.getWidth();
        // Derived from widths, for example 1080 / 360 = 3 columns.
        int cloumn = width / cellWidth;
        int cellCount = getChildCount();
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(getContext().getResources().getColor(R.color.third_level_unselect));
        View cell_temp = null;
        int i;
        for (i = 0; i < cellCount; i++) {
            cell_temp = getChildAt(i);
            // The last cell of each row gets only a bottom line and no right edge. The final child
            // is left out.
            if ((i + 1) % cloumn == 0) {
                if (i != cellCount - 1) {
                    canvas.drawLine(cell_temp.getLeft(), cell_temp.getBottom(), cell_temp.getRight(), cell_temp.getBottom(), p);
                }
            } else if ((i + 1) > (cellCount - cellCount % cloumn)) {
                canvas.drawLine(cell_temp.getRight(), cell_temp.getTop(), cell_temp.getRight(), cell_temp.getBottom(), p);
            } else {
                canvas.drawLine(cell_temp.getRight(), cell_temp.getTop(), cell_temp.getRight(), cell_temp.getBottom(), p);
                // With 9 cells and 3 columns, this skips cells 6 and 7, so the full last row has
                // no bottom lines.
                if (i != cellCount - 2 && i != cellCount - 3 ) {
                    canvas.drawLine(cell_temp.getLeft(), cell_temp.getBottom(), cell_temp.getRight(), cell_temp.getBottom(), p);
                }
            }
            if (cellCount % cloumn != 0) {
                if (i == cellCount -1) {
                    // The last child of a partial row is framed above and below, shifted by 1
                    // pixel.
                    canvas.drawLine(cell_temp.getLeft() + 1, cell_temp.getTop(), cell_temp.getRight() + 1, cell_temp.getTop(), p);
                    canvas.drawLine(cell_temp.getLeft() + 1, cell_temp.getBottom(), cell_temp.getRight() + 1, cell_temp.getBottom(), p);
                }
            }
        }
        if (cellCount % cloumn != 0) {
            // This fills the empty slots with vertical lines spaced one cell width apart. With 7
            // cells and 3 columns, it draws 2 lines right of cell 6.
            for (i = 0; i < cloumn - (cellCount % cloumn); i++) {
                cell_temp = getChildAt(cellCount - 1);
                canvas.drawLine(cell_temp.getRight() + cell_temp.getWidth() * (i ), cell_temp.getTop(), cell_temp.getRight() + cell_temp.getWidth() * (i ), cell_temp.getBottom(), p);
            }
        }
    }

}
