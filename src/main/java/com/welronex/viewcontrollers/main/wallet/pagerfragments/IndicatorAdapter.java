/*
 * Backs a row of page indicators that has a count but no item data, so the selection is kept as a
 * position. A tap or a call to setSelectedIndicator stores the new position and then refreshes the
 * whole list. On each rebind, the item at the stored position is marked and every other item is
 * unmarked.
 */
package com.welronex.viewcontrollers.main.wallet.pagerfragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseSelectableAdapter;

import java.util.ArrayList;

public class IndicatorAdapter extends BaseSelectableAdapter<IndicatorAdapter.IndicatorViewHolder> {

    private int mNumberOfIndicators;

    public IndicatorAdapter(Context context, int numberOfIndicators) {
        super(context);
        mNumberOfIndicators = numberOfIndicators;
    }

    @Override
    public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.indicator, parent, false);

        return new IndicatorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(IndicatorViewHolder holder, final int position) {

        // The listener keeps the position this holder was bound with. Refreshing the whole list
        // afterwards rebinds every holder, which unmarks the one that was selected before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectedItem(v, position);
                notifyDataSetChanged();
            }
        });

        if (getSelectedPosition() == position) {
            setSelectedView(holder.itemView);
        } else {
            unSelectView(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mNumberOfIndicators;
    }

    /**
     * There are no item strings; only the count drives the list.
     */
    @Override
    protected ArrayList<String> getItems() {
        return null;
    }

    /**
     * Marks the tapped view at once, then stores the position through the base class's Integer
     * overload so that later binds see it.
     */
    @Override
    public void setSelectedItem(View view, int position) {
        setSelectedView(view);
        setSelectedItem(Integer.valueOf(position));
    }

    public void setSelectedIndicator(int position) {
        // A position at or past the count is ignored; with 3 indicators, a call with 3 changes
        // nothing.
        if (position < getItemCount()) {
            setSelectedPosition(position);
            notifyDataSetChanged();
        }
    }

    /**
     * The refresh makes the list grow or shrink to the new count, and the stored selected position
     * is left as it was.
     */
    public void setNumberOfIndicators(int numberOfIndicators) {
        mNumberOfIndicators = numberOfIndicators;
        notifyDataSetChanged();
    }

    public static class IndicatorViewHolder extends RecyclerView.ViewHolder {

        public Button mBtnIndicator;

        public IndicatorViewHolder(View v) {
            super(v);

            v.setClickable(true);

            mBtnIndicator = (Button) v.findViewById(R.id.btn_indicator);
        }
    }
}
