/*
 * Abstract RecyclerView adapter base that keeps one highlighted row view and a selected position.
 * setSelectedView clears the selected state of the stored view before marking the new one. The
 * position is tracked on its own and changes only through setSelectedItem(Object).
 */
package com.welronex.viewcontrollers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public abstract class BaseSelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    public static final int NOT_SELECTED_POSITION = -1;


    protected View mSelectedView;
    protected int mSelectedPosition = NOT_SELECTED_POSITION;

    public BaseSelectableAdapter(Context context) {
        this.mContext = context;
    }

    protected abstract void setSelectedItem(View view, int position);

    protected abstract ArrayList getItems();


    protected void setSelectedView(View view) {
        if (mSelectedView != null) {
            unSelectView(mSelectedView);
        }
        mSelectedView = view;
        view.setSelected(true);
    }

    protected void unSelectView(View view) {
        view.setSelected(false);
    }

    /**
     * The item is cast to int, so it must be an Integer; any other object throws
     * ClassCastException here.
     */
    protected void setSelectedItem(Object item) {
        this.mSelectedPosition = (int) item;
    }


    public int getSelectedPosition() {
        return mSelectedPosition;
    }
}
