/*
 * RecyclerView adapter that draws each colour string as a swatch, tinting the item's image
 * background through Color.parseColor, and keeps a single selection through BaseSelectableAdapter.
 * A tap, or setSelectedColorByHex, moves the selected position and then reports the selected
 * string to the OnColorAdapterListener. getSelectedColor reads the selection back and returns null
 * while the position is -1.
 */
package com.welronex.viewcontrollers.main.businessprofile;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welronex.R;
import com.welronex.utilties.ImageUtility;
import com.welronex.viewcontrollers.bases.BaseSelectableAdapter;

import java.util.ArrayList;

public class ProfileColorAdapter extends BaseSelectableAdapter<ProfileColorAdapter.ProfileColorViewHolder> {
    //region Objects.
    private ArrayList<String> mItems;
    /**
     * notifyAdapterListener calls this without a null check, so the constructor needs a non-null
     * listener.
     */
    private OnColorAdapterListener mOnColorAdapterListener;
    //endregion
    //region Listener.
    public interface OnColorAdapterListener {
        void onColorSelected(String colorHex);
    }
    //endregion
    //region View holder class.
    public static class ProfileColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvColor;

        public ProfileColorViewHolder(View v) {
            super(v);
            v.setClickable(true);
            mIvColor = v.findViewById(R.id.iv_profile_icon);
        }
    }
    //endregion
    public ProfileColorAdapter(Context context, ArrayList<String> colors, OnColorAdapterListener onColorAdapterListener) {
        super(context);
        mItems = colors;
        mOnColorAdapterListener = onColorAdapterListener;
    }

    @Override
    public ProfileColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.profile_grid_color_item, parent, false);
        return new ProfileColorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProfileColorViewHolder holder, final int position) {
        String colorHex = mItems.get(position);
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so every
        // item must be a colour such as "#1A2B3C".
        ImageUtility.changeBackgroundDrawableColor(holder.mIvColor, Color.parseColor(colorHex));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured at bind time; the click handler marks
                // the view, records the position, and then notifies the listener.
                setSelectedItem(v, position);
                notifyAdapterListener();
            }
        });

        // Recycled views may carry an older selection look, so each bind sets the selected or
        // unselected look again.
        if(getSelectedPosition() == position)
            setSelectedView(holder.itemView);
        else
            unSelectView(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    protected ArrayList<String> getItems() {
        return mItems;
    }

    @Override
    public void setSelectedItem(View view, int position) {
        setSelectedView(view);
        // Calls the base class's one-argument overload to store the position that
        // getSelectedPosition later returns.
        setSelectedItem(Integer.valueOf(position));
    }

    public String getSelectedColor() {
        // -1 stands for no selection; any other value indexes into mItems.
        return getSelectedPosition() == -1 ? null : mItems.get(getSelectedPosition());
    }

    public void setSelectedColorByHex(String colorHex) {
        if(colorHex == null)
            return;

        // The input is normalised with getColorHex first, because the match below uses exact,
        // case-sensitive equals against the item strings.
        colorHex = ImageUtility.getColorHex(colorHex);

        for(int i = 0; i < getItemCount(); ++i)
            if(mItems.get(i).equals(colorHex)) {
                setSelectedPosition(i);
                break;
            }
        // If nothing matched, the earlier selection stays, yet the views are still redrawn and the
        // listener is still told about that earlier selection.
        notifyDataSetChanged();
        notifyAdapterListener();
    }

    private void notifyAdapterListener() {
        int selectedPosition = getSelectedPosition();
        // Returns early when nothing is selected (-1) or when the position is beyond the current
        // list.
        if(selectedPosition < 0 || selectedPosition >= getItemCount())
            return;

        mOnColorAdapterListener.onColorSelected(mItems.get(selectedPosition));
    }
}
