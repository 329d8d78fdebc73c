/*
 * Divider decoration made of two parts. getItemOffsets reserves the drawable's intrinsic height
 * below each item except the adapter's last. onDraw then paints the drawable into that gap, from
 * the list's left padding to its right padding.
 */
package com.welronex.viewcontrollers.main.wallet;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable as a horizontal line under every item but the last. The drawable's
 * intrinsic height is the line's thickness.
 */
public class HorizontalLineItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public HorizontalLineItemDecorator(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get the extra bottom space and position 4 gets none. The
        // adapter must be set, or getAdapter() returns null.
        if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1)
            outRect.bottom = divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Walks the children currently laid out, not the adapter's items, and skips the last child
        // present.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A child bottom of 200 with a margin of 8 and a 2 px drawable gives bounds from 208
            // to 210.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
