package com.welronex.viewcontrollers.favoritedrivers;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space, in pixels, below every item of a vertical list.
 */
public class VerticalSpaceItemDecorator extends RecyclerView.ItemDecoration {

    private int verticalSpace;

    public VerticalSpaceItemDecorator(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = verticalSpace;
    }
}
