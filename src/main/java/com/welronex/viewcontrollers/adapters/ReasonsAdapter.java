/*
 * Lists reasons as separate radio buttons and keeps one checked at a time by hand, because the
 * buttons sit in different rows. The choice is held as the reason object in mCheckedReason, while
 * mRbtnChecked points at the button currently displaying it so that button can be unchecked when
 * another is picked. getView restores this state on every recycled row, and each new check
 * notifies the optional listener.
 */
package com.welronex.viewcontrollers.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Reason.BaseReason;
import com.welronex.viewcontrollers.entities.listeners.OnRadioButtonPressedListener;

import java.util.ArrayList;

public class ReasonsAdapter extends BaseAdapter {

	private ArrayList<BaseReason> mItems;
	private Activity mActivity;
	private OnRadioButtonPressedListener mOnRadioButtonPressedListener;
	private RadioButton mRbtnChecked;
	private BaseReason mCheckedReason;

	public ReasonsAdapter(Activity activity, ArrayList<BaseReason> items, OnRadioButtonPressedListener onRadioButtonPressedListener) {
		mActivity = activity;
		mItems = items;
		mOnRadioButtonPressedListener = onRadioButtonPressedListener;
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public BaseReason getItem(int i) {
		return mItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		// An index outside the list returns the index itself instead of an id.
		return mItems != null && !mItems.isEmpty() && mItems.size() > i ? mItems.get(i).getId() : i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ReasonItemHolder holder;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.reasons_list_item, viewGroup, false);
			holder = new ReasonItemHolder();
			holder.RbtnReason = (RadioButton) view.findViewById(R.id.rbtn_reason);

			view.setTag(holder);
		} else {
			holder = (ReasonItemHolder) view.getTag();
		}

		//---------------------------------------------------

		final BaseReason reason = getItem(position);
		holder.RbtnReason.setText(reason.getReason());
		final ReasonItemHolder reasonItemHolder = holder;
		// The old listener is detached before setChecked. Otherwise restoring a recycled row's
		// state would fire the listener of the reason it showed before and change the selection.
		reasonItemHolder.RbtnReason.setOnCheckedChangeListener(null);
		// The match is by reference, so after setItems with new objects no row shows as checked,
		// while getCheckedReason still returns the old object.
		boolean checked = reason == mCheckedReason;
		reasonItemHolder.RbtnReason.setChecked(checked);
		reasonItemHolder.RbtnReason.setSelected(checked);
		// When a recycled button no longer shows the checked reason, the reference is dropped so a
		// later uncheck cannot reach a button now displaying a different reason.
		if (checked) {
			mRbtnChecked = reasonItemHolder.RbtnReason;
		} else if (mRbtnChecked == reasonItemHolder.RbtnReason) {
			mRbtnChecked = null;
		}
		reasonItemHolder.RbtnReason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The uncheck made by changeRadioButtonState arrives here with isChecked false and
				// is ignored, so only a new check replaces the stored reason.
				if (isChecked) {
					if (mRbtnChecked != null) {
						changeRadioButtonState(false, true);
					}

					mRbtnChecked = reasonItemHolder.RbtnReason;
					mCheckedReason = reason;

					if (mOnRadioButtonPressedListener != null) {
						mOnRadioButtonPressedListener.onRadionButtonPressed();
					}
				}
			}
		});

		return view;
	}

	public BaseReason getCheckedReason() {
		return mCheckedReason;
	}

	public void setItems(ArrayList<BaseReason> baseReasonsItems) {
		mItems = baseReasonsItems;
		notifyDataSetChanged();
	}

	/**
	 * active is applied to both the checked and selected state of the tracked button, and setNull
	 * also forgets that button. mCheckedReason is not touched, so a later rebind of that reason's
	 * row shows it checked again.
	 */
	public void changeRadioButtonState(boolean active, boolean setNull) {
		if (mRbtnChecked != null) {
            mRbtnChecked.setChecked(active);
            mRbtnChecked.setSelected(active);

			if (setNull) {
				mRbtnChecked = null;
			}
		}
	}

	public class ReasonItemHolder {
		public RadioButton RbtnReason;
	}

}
