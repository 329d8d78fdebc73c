/*
 * Backs a list of expense entries shown as radio buttons and reports the checked entry to a
 * listener. Selection lives in the adapter, not in the rows. The checked position, its Expense and
 * the checked RadioButton are kept in fields, and getView re-applies the check from the stored
 * position on every bind, since rows are recycled. changeRadioButtonState clears a previous check
 * when another row is picked or when the host asks, and setSelectedItem preselects a row by code.
 */
package com.welronex.viewcontrollers.expnseinfo;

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

    /**
     * -1 means nothing is selected; getView compares each bound position against it.
     */
    private int mSelectedPosition = -1;
    private Activity mActivity;
    private ArrayList<Expense> mItems;
    private OnExpenseSelectedListener mOnExpenseSelectedListener;
    private RadioButton mRbtnChecked;
    private Expense mCheckedReason;

    public ExpenseCodesAdapter(Activity activity, ArrayList<Expense> items, OnExpenseSelectedListener listener) {
        mActivity = activity;
        mItems = items;
        mOnExpenseSelectedListener = listener;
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
        // Falls back to the position itself when the list is missing or shorter than the position,
        // so a request past the end does not throw.
        return mItems == null || mItems.isEmpty() || mItems.size() <= position ? position : mItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ExpenseItemHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(R.layout.list_item_reason, parent, false);
            holder = new ExpenseItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExpenseItemHolder) convertView.getTag();
        }
        final Expense expense = getItem(position);
        holder.RbtnExpense.setText(expense.getMemo());

        // The listener is replaced before setChecked below, so a recycled button never reports its
        // old position. The programmatic check of the stored position can also fire it, which
        // records the selection again and notifies the listener.
        holder.RbtnExpense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (mRbtnChecked != null) {
                        // Unchecks the previous button and resets the stored selection before this
                        // one is recorded, so only one row stays checked.
                        changeRadioButtonState(false, true);
                    }

                    mRbtnChecked = holder.RbtnExpense;
                    mSelectedPosition = position;
                    mCheckedReason = expense;
                    if (mOnExpenseSelectedListener != null) {
                        mOnExpenseSelectedListener.onExpenseSelected(expense);
                    }
                }
            }
        });

        // Set on every bind so a recycled view shows its new position's state rather than its old
        // one.
        holder.RbtnExpense.setChecked(mSelectedPosition == position);

        return convertView;
    }

    /**
     * Null until a row's button has been checked, and again after the selection is cleared with
     * setNull.
     */
    public Expense getCheckedExpense() {
        return mCheckedReason;
    }

    public void setItems(ArrayList<Expense> expenses) {
        mItems = expenses;
        notifyDataSetChanged();
    }

    /**
     * The state goes to both the checked and selected flags. setNull also forgets the stored
     * position and expense. Nothing happens when no button has been recorded yet.
     */
    public void changeRadioButtonState(boolean state, boolean setNull) {
        if (mRbtnChecked != null) {
            mRbtnChecked.setChecked(state);
            mRbtnChecked.setSelected(state);

            if (setNull) {
                mRbtnChecked = null;
                mSelectedPosition = -1;
                mCheckedReason = null;
            }
        }
    }

    /**
     * Every item is compared. With duplicate codes the last match wins, and with no match the
     * previous position stays. An item whose code is null makes equals throw.
     */
    public void setSelectedItem(String code) {
        for (int i = 0; i < getCount(); i++) {
            Expense expense = getItem(i);
            if (expense.getCode().equals(code)) {
                mSelectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public interface OnExpenseSelectedListener {
        void onExpenseSelected(Expense expense);
    }

    public class ExpenseItemHolder {

        public RadioButton RbtnExpense;

        public ExpenseItemHolder(View convertView) {
            RbtnExpense = (RadioButton) convertView.findViewById(R.id.rbtn_reason);
        }
    }
}
