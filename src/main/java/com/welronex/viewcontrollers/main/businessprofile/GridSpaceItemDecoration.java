/*
 * Spaces a fixed-column RecyclerView grid by sorting each item into an EdgeState, from its
 * position and the adapter's item count, and then setting its offsets. An item normally gets
 * horizontalSpace on its left and verticalSpace on its top. When applyEdge is false, the first
 * column gets no left offset and the first row no top offset, so gaps appear only between cells.
 * When it is true, the outer cells also get right or bottom space.
 */
package com.welronex.viewcontrollers.main.businessprofile;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * When true, space is also added along the grid's outer border, not only between cells.
     */
    private boolean applyEdge;
    private int verticalSpace;
    private int horizontalSpace;
    private int spanCols;

    public GridSpaceItemDecoration(int spanCols, int horizontalSpace, int verticalSpace, boolean applyEdge) {
        this.spanCols = spanCols;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.applyEdge = applyEdge;
    }

    /**
     * spanCols - position % spanCols + position is the index of the first item in the next row; if
     * that is at or past the end, the item is in the last row. With 6 columns and 14 items,
     * position 12 gives 6-0+12=18≥14 (bottom), while position 11 gives 6-5+11=12<14 (not bottom).
     */
    private boolean isItemInButtom(int itemPosition, int childCount) {
        return spanCols - itemPosition % spanCols + itemPosition >= childCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        int columnIndex = itemPosition % spanCols;

        EdgeState edgeState;
        // The last row is tested first, so in a one-row grid every item falls into a BOTTOM_*
        // case; those cases therefore clear the top offset for positions below spanCols when
        // applyEdge is false.
        if (isItemInButtom(itemPosition, childCount)) {
            if (itemPosition % spanCols == 0) edgeState = EdgeState.BOTTOM_LEFT;
            else if (itemPosition % spanCols == spanCols - 1) edgeState = EdgeState.BOTTOM_RIGHT;
            else edgeState = EdgeState.BOTTOM;
        } else {
            if (itemPosition == 0) edgeState = EdgeState.TOP_LEFT;
            else if (itemPosition < spanCols - 1) edgeState = EdgeState.TOP;
            else if (itemPosition == spanCols - 1) edgeState = EdgeState.TOP_RIGHT;
            else if (itemPosition == childCount - 1) edgeState = EdgeState.BOTTOM_LEFT;
            else if (columnIndex == 0) edgeState = EdgeState.LEFT;
            else if (columnIndex == spanCols - 1) edgeState = EdgeState.RIGHT;
            else edgeState = EdgeState.INSIDE;
        }

        // Every case below sets left and top, but right and bottom only on some edges, so they
        // start at zero here.
        outRect.right = 0;
        outRect.bottom = 0;

        switch (edgeState) {
            case BOTTOM_LEFT:
                outRect.top = verticalSpace;
                if (applyEdge) {
                    outRect.left = horizontalSpace;
                    outRect.bottom = verticalSpace;
                } else {
                    outRect.left = 0;
                    // Position below spanCols means this last row is also the first row, so it
                    // gets no top gap.
                    if (itemPosition < spanCols) outRect.top = 0;
                }
                break;
            case BOTTOM:
                outRect.top = verticalSpace;
                outRect.left = horizontalSpace;
                if (applyEdge) outRect.bottom = verticalSpace;
                else if (itemPosition < spanCols) outRect.top = 0;
                break;
            case BOTTOM_RIGHT:
                outRect.top = verticalSpace;
                outRect.left = horizontalSpace;
                if (applyEdge) {
                    outRect.right = horizontalSpace;
                    outRect.bottom = verticalSpace;
                } else {
                    if (itemPosition < spanCols) outRect.top = 0;
                }
                break;
            // The first cell touches two outer edges, so without applyEdge it gets no offset at
            // all.
            case TOP_LEFT:
                if (applyEdge) {
                    outRect.top = verticalSpace;
                    outRect.left = horizontalSpace;
                } else {
                    outRect.top = 0;
                    outRect.left = 0;
                }
                break;
            case TOP:
                outRect.left = horizontalSpace;
                if (applyEdge) outRect.top = verticalSpace;
                else outRect.top = 0;
                break;
            case TOP_RIGHT:
                outRect.left = horizontalSpace;
                if (applyEdge) {
                    outRect.top = verticalSpace;
                    outRect.right = horizontalSpace;
                } else outRect.top = 0;
                break;
            case LEFT:
                outRect.top = verticalSpace;
                if (applyEdge) outRect.left = horizontalSpace;
                else outRect.left = 0;
                break;
            case RIGHT:
                outRect.top = verticalSpace;
                outRect.left = horizontalSpace;
                if (applyEdge) outRect.right = horizontalSpace;
                break;
            // With the fragment's values (0 horizontal, 10 vertical), an interior cell gets left 0
            // and top 10, which leaves 10 pixels between rows.
            case INSIDE:
                outRect.top = verticalSpace;
                outRect.left = horizontalSpace;
                break;
        }

    }

    private enum EdgeState {
        TOP,
        BOTTOM,
        TOP_LEFT,
        TOP_RIGHT,
        LEFT,
        RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        INSIDE
    }
}
