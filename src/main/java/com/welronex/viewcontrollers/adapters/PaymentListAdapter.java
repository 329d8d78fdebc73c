/*
 * Shows a list of payment options as single-choice rows, each with a name, an icon loaded from the
 * server and a radio button. getView binds each recycled row and restores its checked state from
 * mSelectedPosition. It wires both the radio button and the whole row so that checking either
 * selects the row through selectRadioButton and reports the Payment to OnPaymentSelectedListener.
 * selectRadioButton remembers the last checked button and its position, and unchecks that button
 * when another row is chosen. setSelectedPayment only presets the position, which rows pick up the
 * next time they are bound.
 */
package com.welronex.viewcontrollers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.utilties.ImageUtility;
import com.welronex.viewcontrollers.entities.Payment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PaymentListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Payment> mItems;

    /**
     * May be null; every call through it is guarded.
     */
    private OnPaymentSelectedListener mOnPaymentSelectedListener;

    /**
     * -1 marks "nothing selected" and matches no row, because positions start at 0.
     */
    private int mSelectedPosition = -1;
    /**
     * The button checked most recently, kept so it can be unchecked when a different row is
     * chosen.
     */
    private RadioButton mRbtnSelected;

    public PaymentListAdapter (Context context, ArrayList<Payment> items, OnPaymentSelectedListener onPaymentSelectedListener) {
        mContext = context;
        mItems = items;
        mOnPaymentSelectedListener = onPaymentSelectedListener;
    }

    @Override
    public int getCount() {
        return (mItems != null) ? mItems.size() : 0;
    }

    @Override
    public Payment getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the payment id when the position lies inside a non-empty list, and otherwise
        // falls back to the position itself, so a null list or a position past the end still
        // yields a value.
        return (mItems != null && !mItems.isEmpty() && (position <= mItems.size() - 1)) ? mItems.get(position).getId() : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BusinessProfileItemHolder holder;
        final View view;

        // A view is inflated only when none is offered for reuse, and its holder is stored in the
        // tag so findViewById runs once per view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.list_item_payment, parent, false);

            holder = new BusinessProfileItemHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BusinessProfileItemHolder) view.getTag();
        }

        final Payment payment  = getItem(position);

        // Get the info
        holder.tvName.setText(payment.getName());

        // The icon URL is the server_url resource followed by the payment_icon_uri resource.
        String url = mContext.getString(R.string.server_url);
        url = url.concat(mContext.getString(R.string.payment_icon_uri));

        // The icon uri holds a placeholder for the payment id
        url = String.format(url, payment.getId());

        Picasso.with(mContext).load(url).into(holder.ivIcon, new Callback() {
            @Override
            public void onSuccess() {
                // Once the image has loaded, it is recoloured white; nothing is done when loading
                // fails.
                ImageUtility.changeForegroundDrawableColor(holder.ivIcon, Color.WHITE);
            }

            @Override
            public void onError() {

            }
        });

        // Clear the listeners
        holder.rbtnSelection.setOnCheckedChangeListener(null);
        view.setOnClickListener(null);

        // Check if previously checked
        if (mSelectedPosition == position) {
            // The old listeners were removed first, so the setChecked calls in both branches don't
            // fire a listener left over from the row this view showed before, which would report
            // that row's payment.
            selectRadioButton(holder.rbtnSelection, position);
        } else {
            holder.rbtnSelection.setSelected(false);
            holder.rbtnSelection.setChecked(false);
        }

        holder.rbtnSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Check if checked
                if (isChecked) {
                    // selectRadioButton unchecks the previous button, which fires that button's
                    // listener with isChecked false, and the if above ignores that call. Only the
                    // newly checked row therefore notifies the listener.
                    selectRadioButton(holder.rbtnSelection, position);

                    // Notify the listener
                    if (mOnPaymentSelectedListener != null) {
                        mOnPaymentSelectedListener.onPaymentSelected(payment);
                    }
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap goes through the radio button's listener, so both paths report the
                // same way. Tapping a row that is already checked changes nothing, so it sends no
                // second notification.
                holder.rbtnSelection.setChecked(true);
            }
        });

        return view;
    }

    /**
     * Setting the selected flag together with the checked flag keeps both states matched on the
     * old button and on the new one. For example, choosing row 2 while row 0 is checked unchecks
     * row 0's button, checks row 2's button and stores 2.
     */
    private void selectRadioButton(RadioButton rbtnSelection, int selectedPosition) {
        // If previously selected, then unselect it
        if (mRbtnSelected != null) {
            mRbtnSelected.setSelected(false);
            mRbtnSelected.setChecked(false);
        }

        rbtnSelection.setSelected(true);
        rbtnSelection.setChecked(true);

        mRbtnSelected = rbtnSelection;
        mSelectedPosition = selectedPosition;
    }

    /**
     * Set the previous selected payment
     */
    public void setSelectedPayment(Payment payment) {
        // Resetting first means a null payment, or one whose id is not in the list, leaves nothing
        // selected. Matching is by id, and when several items share an id the last matching index
        // wins.
        mSelectedPosition = -1;

        if (payment != null) {
            for (int i = 0; i < getCount(); i++) {
                Payment paymentFromList = mItems.get(i);

                if (payment.getId() == paymentFromList.getId()) {
                    mSelectedPosition = i;
                }
            }
        }
    }

    public class BusinessProfileItemHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public RadioButton rbtnSelection;

        public BusinessProfileItemHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_payment_icon_color);
            tvName = (TextView) view.findViewById(R.id.tv_payment_name);
            rbtnSelection = (RadioButton) view.findViewById(R.id.rbtn_selection);
        }
    }

    /** Listener **/
    public interface OnPaymentSelectedListener {
        void onPaymentSelected(Payment payment);
    }
}
