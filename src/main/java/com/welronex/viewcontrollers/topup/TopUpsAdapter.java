/*
 * Feeds a RecyclerView grid of top-up buttons plus a continue-button footer from a list of
 * TopUpGrid items. getItemViewType picks the row kind from each item's own type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder wires clicks to the single
 * OnTopUpSelectedListener, which gets either the tapped value or the continue press. The list is
 * held by reference: setItems replaces it and addItems appends to it, and each then refreshes
 * every row.
 */
package com.welronex.viewcontrollers.topup;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welronex.R;

import java.util.ArrayList;

public class TopUpsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; only
     * NORMAL and FOOTER are ever produced here.
     */
    public final int ITEM_TYPE_HEADER = 0;
    public final int ITEM_TYPE_NORMAL = 1;
    public final int ITEM_TYPE_FOOTER = 2;

    private Context mContext;
    private ArrayList<TopUpGrid> mItems;
    private OnTopUpSelectedListener mOnTopUpSelectedListener;

    public TopUpsAdapter(Context context, ArrayList<TopUpGrid> items, OnTopUpSelectedListener onRideSelectedListener) {
        mContext = context;
        mItems = items;
        mOnTopUpSelectedListener = onRideSelectedListener;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        // Only an item type of 2 yields the footer; every other value, including 0, falls through
        // to a normal top-up cell.
        switch (getItem(position).getItemType()) {
            case 2:
                itemType = ITEM_TYPE_FOOTER;
                break;
            default:
                itemType = ITEM_TYPE_NORMAL;
                break;
        }
        return itemType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no rows instead of failing.
        return mItems != null ? mItems.size() : 0;
    }

    public TopUpGrid getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case ITEM_TYPE_FOOTER:
                // The footer inflates the continue-button layout; the false flag leaves attaching
                // the view to RecyclerView.
                view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.button_continue, parent, false);
                holder = new FooterItemHolder(view);
                break;
            default:
                view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_item_topup, parent, false);
                holder = new TopUpItemHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopUpItemHolder) {
            final TopUpItemHolder topUpItemHolder = (TopUpItemHolder) holder;
            // Reads the item at the holder's current adapter position and keeps it in a final
            // local that the click handler reports, e.g. a cell showing 20 calls
            // onTopUpSelected(20).
            final TopUpGrid topUpGrid = getItem(holder.getAdapterPosition());
            topUpItemHolder.btnTopUp.setText(String.valueOf(topUpGrid.getValue()));
            topUpItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTopUpSelectedListener != null) {
                        mOnTopUpSelectedListener.onTopUpSelected(topUpGrid.getValue());
                    }
                }
            });
        } else if (holder instanceof FooterItemHolder) {
            FooterItemHolder footerItemHolder = (FooterItemHolder) holder;
            // The footer gets full width and a fixed height from the dialog_button_height
            // dimension, converted to pixels and truncated to int.
            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.MATCH_PARENT);
            layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.dialog_button_height);
            holder.itemView.setLayoutParams(layoutParams);
            footerItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTopUpSelectedListener != null) {
                        mOnTopUpSelectedListener.onContinuePressed();
                    }
                }
            });
        }
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void setItems(ArrayList<TopUpGrid> topups) {
        mItems = topups;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list currently held, which is the same object the caller passed in earlier,
     * then redraws all rows.
     */
    public void addItems(ArrayList<TopUpGrid> topUps) {
        mItems.addAll(topUps);
        notifyDataSetChanged();
    }

    public class TopUpItemHolder extends RecyclerView.ViewHolder {
        public Button btnTopUp;

        public TopUpItemHolder(View v) {
            super(v);
            btnTopUp = (Button) v.findViewById(R.id.btn_topup);
        }
    }

    public class FooterItemHolder extends RecyclerView.ViewHolder {
        public FooterItemHolder(View v) {
            super(v);
        }
    }

    /**
     * Receives grid events: a tapped top-up's integer value, or the footer's continue press.
     */
    public interface OnTopUpSelectedListener {
        void onTopUpSelected(int value);

        void onContinuePressed();
    }
}
