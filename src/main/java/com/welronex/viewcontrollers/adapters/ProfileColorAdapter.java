/*
 * Shows a grid of color swatches built from a list of hex strings and keeps one swatch chosen
 * through the selection state inherited from BaseSelectableAdapter. Each bound row tints its image
 * with the parsed color. A tap records that position as selected and reports the color's hex
 * string to the listener. setSelectedColorByHex lets callers preselect a color from outside, then
 * rebinds every row so the highlight follows mSelectedPosition.
 */
package com.welronex.viewcontrollers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welronex.R;
import com.welronex.utilties.ImageUtility;

import java.util.ArrayList;

public class ProfileColorAdapter extends BaseSelectableAdapter {

	private ArrayList<String> mItems;
	private OnColorAdapterListener mOnColorAdapterListener;

	public ProfileColorAdapter(Context context, ArrayList<String> colors, OnColorAdapterListener onColorAdapterListener) {
		super(context);
		mItems = colors;
		mOnColorAdapterListener = onColorAdapterListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			android.view.ViewGroup viewGroup, int i) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.profile_grid_color_item,
				viewGroup, false);
		ProfileColorViewHolder blHolder = new ProfileColorViewHolder(view);

		return blHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			final int position) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
		// entry in the list must be in a form it accepts.
		String colorHex = mItems.get(position);

		ProfileColorViewHolder mainViewHolder = ((ProfileColorViewHolder) viewHolder);
		ImageUtility.changeBackgroundDrawableColor(mainViewHolder.mIvColor,
				Color.parseColor(colorHex));

		mainViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped view is highlighted at once, and the listener is told only when the
				// stored position falls inside the list.
				setSelectedItem(v, position);
				notifyAdapterListener();
			}
		});

		// Recycled holders may still show the highlight of a row bound earlier, so each bind sets
		// the selected or unselected look explicitly.
		if (mSelectedPosition == position) {
			setSelectedView(mainViewHolder.itemView);
		} else {
			unSelectView(mainViewHolder.itemView);
		}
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
	protected void setSelectedItem(View view, int position) {
		setSelectedView(view);
		setSelectedItem(Integer.valueOf(position));
	}

	public String getSelectedColor() {
		// -1 means nothing is selected and yields null instead of an index error.
		return mSelectedPosition == -1 ? null : mItems.get(mSelectedPosition);
	}

	public void setSelectedColorByHex(String colorHex) {
		if (colorHex != null) {
			// The input is passed through ImageUtility before being compared with equals, so a
			// match needs exactly the same string as a list entry. If nothing matches,
			// mSelectedPosition keeps its previous value and the listener is told that earlier
			// color again.
			colorHex = ImageUtility.getColorHex(colorHex);

			for (int i = 0; i < getItemCount(); i++) {
				if (mItems.get(i).equals(colorHex)) {
					mSelectedPosition = i;
					break;
				}
			}

			notifyDataSetChanged();
			notifyAdapterListener();
		}
	}

	private void notifyAdapterListener() {
		// The bounds check skips the callback both for -1 and for a position left over after the
		// list shrank.
		if (mSelectedPosition >= 0 && mSelectedPosition < getItemCount()) {
			mOnColorAdapterListener.onColorSelected(mItems.get(mSelectedPosition));
		}
	}

	public static class ProfileColorViewHolder extends RecyclerView.ViewHolder {

		public ImageView mIvColor;

		public ProfileColorViewHolder(View v) {
			super(v);
			v.setClickable(true);
			mIvColor = (ImageView) v.findViewById(R.id.iv_profile_icon);
		}
	}

	public interface OnColorAdapterListener {
		void onColorSelected(String colorHex);
	}

}
