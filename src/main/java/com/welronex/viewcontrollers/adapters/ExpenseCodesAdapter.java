/*
 * ListView adapter that shows expenses as radio buttons and keeps a single pick across recycled
 * rows. A pick is held as the chosen position, its Expense and the RadioButton that currently
 * shows it. getView rebinds each row from that state, and a user check clears the previous button
 * before recording the new pick and telling the listener. setSelectedItem picks by code from
 * outside, and changeRadioButtonState can uncheck or forget the pick.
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
import com.welronex.viewcontrollers.entities.Expense;

import java.util.ArrayList;

public class ExpenseCodesAdapter extends BaseAdapter {


    private Activity mActivity;
    private ArrayList<Expense> mItems;
    /**
     * mCheckedReason and mRbtnChecked track the user's current pick across recycled rows.
     * mSelectedPosition holds the picked position, set by code or by the user, with -1 meaning none.
     */
    private Expense mCheckedReason;
    private RadioButton mRbtnChecked;
    private int mSelectedPosition = -1;
    private OnExpenseSelectedListener mOnExpenseSelectedListener;

    public ExpenseCodesAdapter(Activity activity, ArrayList<Expense> contacts, OnExpenseSelectedListener onExpenseSelectedListener) {
        this.mActivity = activity;
        this.mItems = contacts;
        mOnExpenseSelectedListener = onExpenseSelectedListener;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Expense getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems != null && !mItems.isEmpty() && mItems.size() > position
                ? mItems.get(position).getId()
                : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ExpenseItemHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.reasons_list_item, parent, false);
            holder = new ExpenseItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ExpenseItemHolder) view.getTag();
        }

        final Expense expense = getItem(position);
        holder.RbtnExpense.setText(expense.getMemo());
        final ExpenseItemHolder finalHolder = holder;
        // The listener is detached before setting the checked state; otherwise setChecked on a
        // recycled row would fire the listener left from its earlier row and record a wrong pick.
        holder.RbtnExpense.setOnCheckedChangeListener(null);
        // A row counts as picked only when both the position and the Expense instance match, so
        // after setItems a new object at the same position is not shown as picked.
        boolean picked = mSelectedPosition == position && mCheckedReason == expense;
        holder.RbtnExpense.setChecked(picked);
        holder.RbtnExpense.setSelected(picked);
        if (picked) {
            mRbtnChecked = holder.RbtnExpense;
        } else if (mRbtnChecked == holder.RbtnExpense) {
            mRbtnChecked = null;
        }
        holder.RbtnExpense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (mRbtnChecked != null) {
                        // This wipes the old pick's position and expense too; the lines below then
                        // store the new pick.
                        changeRadioButtonState(false, true);
                    }
                    mRbtnChecked = finalHolder.RbtnExpense;
                    mCheckedReason = expense;
                    mSelectedPosition = position;
                    if (mOnExpenseSelectedListener != null) {
                        mOnExpenseSelectedListener.onExpenseSelected(expense);
                    }
                }
            }
        });
        // The listener is attached by now, so this fires it when the row was unchecked above. When
        // setSelectedItem stored index 2 but no Expense, binding row 2 first unchecks, then this
        // check calls onCheckedChanged, which records expense 2 and notifies the listener.
        if (mSelectedPosition == position) {
            holder.RbtnExpense.setChecked(true);
        }

        return view;
    }

    public Expense getCheckedExpense() {
        return mCheckedReason;
    }


    public void setItems(ArrayList<Expense> baseReasonsItems) {
        mItems = baseReasonsItems;
        notifyDataSetChanged();
    }

    /**
     * Sets both checked and selected state of the stored button; with clearAll the whole pick is
     * forgotten. Nothing happens when no button is stored, even if a position is still set.
     */
    public void changeRadioButtonState(boolean isChecked, boolean clearAll) {

        if (mRbtnChecked != null) {
            mRbtnChecked.setChecked(isChecked);
            mRbtnChecked.setSelected(isChecked);
            if (clearAll) {
                mRbtnChecked = null;
                mSelectedPosition = -1;
                mCheckedReason = null;
            }
        }

    }

    /**
     * Scans every item, so with duplicate codes the last match wins and no match leaves the
     * earlier position unchanged. Each item's code must be non-null. Only the position is set
     * here; the Expense is filled in when that row is bound.
     */
    public void setSelectedItem(String code) {
        for (int i = 0; i < getCount(); i++) {
            Expense item = getItem(i);
            if (item.getCode().equals(code)) {
                mSelectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public class ExpenseItemHolder {
        public RadioButton RbtnExpense;

        public ExpenseItemHolder(View itemView) {
            RbtnExpense = (RadioButton) itemView.findViewById(R.id.rbtn_reason);
        }
    }

    public interface OnExpenseSelectedListener {
        void onExpenseSelected(Expense expense);
    }
}
