/*
 * Shows each BaseReason as a radio button row and keeps at most one reason chosen across recycled
 * rows. The choice is stored twice: as the reason object itself (mCheckedReason) and as the widget
 * currently showing it (mRbtnChecked). getView works out that widget again on every bind. The
 * check listener clears the old choice before recording the new one, then tells the listener.
 * changeRadioButtonState lets the owner clear the choice from outside.
 */
package com.welronex.viewcontrollers.cancelresones;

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
    /**
     * Widget that shows the checked reason right now, or null. Rows are recycled, so it is updated
     * on each bind.
     */
    private RadioButton mRbtnChecked;
    /**
     * Matched by reference in getView. After setItems with new objects, no row shows as checked
     * even though this still holds the old object.
     */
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
        // Returns the reason's id when the position is in range; otherwise it falls back to the
        // position itself.
        return mItems != null && !mItems.isEmpty() && mItems.size() > i ? mItems.get(i).getId() : i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReasonItemHolder holder;
        if (view == null) {
            view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.list_item_reason, viewGroup, false);
            holder = new ReasonItemHolder();
            holder.RbtnReason = (RadioButton) view.findViewById(R.id.rbtn_reason);
            view.setTag(holder);
        } else {
            holder = (ReasonItemHolder) view.getTag();
        }
        final BaseReason reason = getItem(i);
        holder.RbtnReason.setText(reason.getReason());
        // The old listener is removed before setChecked below. Otherwise, binding a recycled row
        // would fire it and change the choice.
        holder.RbtnReason.setOnCheckedChangeListener(null);
        boolean isCheckedReason = reason == mCheckedReason;
        if (isCheckedReason) {
            mRbtnChecked = holder.RbtnReason;
        } else if (mRbtnChecked == holder.RbtnReason) {
            mRbtnChecked = null;
        }
        holder.RbtnReason.setChecked(isCheckedReason);
        holder.RbtnReason.setSelected(isCheckedReason);
        final ReasonItemHolder finalHolder = holder;
        holder.RbtnReason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (mRbtnChecked != null) {
                        // Unchecks and forgets the previous row first. That row's listener then
                        // sees isChecked false and does nothing.
                        changeRadioButtonState(false, true);
                    }
                    mRbtnChecked = finalHolder.RbtnReason;
                    mCheckedReason = reason;
                    if (mOnRadioButtonPressedListener != null) {
                        // Lets the owner react to a new choice; the cancel screen uses this to
                        // empty its free-text field.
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
     * selected sets both the checked and the selected state. makeNull also forgets the choice, so
     * getCheckedReason returns null. Only forgets the choice when its button is not shown.
     */
    public void changeRadioButtonState(boolean selected, boolean makeNull) {
        // The remembered reason is cleared whenever makeNull is true, even when no widget is
        // tracked.
        if (makeNull) {
            mCheckedReason = null;
        }
        if (mRbtnChecked != null) {
            mRbtnChecked.setChecked(selected);
            mRbtnChecked.setSelected(selected);
            if (makeNull) {
                mRbtnChecked = null;
            }
        }
    }

    public class ReasonItemHolder {
        public RadioButton RbtnReason;
    }
}
