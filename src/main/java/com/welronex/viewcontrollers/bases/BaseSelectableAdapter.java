package com.welronex.viewcontrollers.bases;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * This class is extended to provide basic selectable adapter, which present a state between multiple similar UI objects,
 * identifying their selected position and view.
 */
public abstract class BaseSelectableAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * The selected position and selected view are tracked independently. Setting one never updates
     * the other.
     */
    public static final int NOT_SELECTED_POSITION = -1;
    private int mSelectedPosition = NOT_SELECTED_POSITION;
    private View mSelectedView;
    protected Context mContext;

    public BaseSelectableAdapter(Context context) {
        this.mContext = context;
    }

    public void unSelectView(View view) {
        view.setSelected(false);
    }

    /**
     * Keeps at most one view selected by deselecting the previous view first. A null view throws
     * NullPointerException.
     */
    public void setSelectedView(View view) {
        if (mSelectedView != null) {
            unSelectView(mSelectedView);
        }

        mSelectedView = view;
        mSelectedView.setSelected(true);
    }

    public abstract void setSelectedItem(View view, int position);

    /**
     * This method should receive an object of integer, and set the mSelectedPosition field in BaseSelectable Adapter.
     *
     * @param object - integer that represents the selected position.
     * */
    public void setSelectedItem(Object object){
        // A non-Integer argument throws ClassCastException, and null throws NullPointerException
        // on unboxing.
        mSelectedPosition = (Integer) object;
    }


    protected abstract ArrayList getItems();

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }

    public View getSelectedView() {
        return mSelectedView;
    }
}
