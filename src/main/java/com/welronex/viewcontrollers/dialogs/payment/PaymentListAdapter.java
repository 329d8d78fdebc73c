/*
 * Adapter for a single-choice payment list, where each row shows a name, a remote icon tinted
 * white once loaded, and a radio button. Selection state is the index mSelectedPosition plus the
 * last checked RadioButton, and selectRadioButton updates both so that checking one row unchecks
 * the previous one. A tap on an unselected row checks its radio button, whose listener then marks
 * the row and reports the payment. A tap on the row already selected reports it again directly.
 * setSelectedPayment maps a payment to an index by id and affects only rows drawn after it runs.
 */
package com.welronex.viewcontrollers.dialogs.payment;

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
    private ArrayList<Payment> mItems = null;

    private OnPaymentSelectedListener mOnPaymentSelectedListener;

    /**
     * -1 means no row is selected; otherwise it is an index into mItems.
     */
    private int mSelectedPosition = -1;
    /**
     * Kept so the next selection can uncheck it. Because rows are recycled, it is a view
     * reference, not tied to one position.
     */
    private RadioButton mRbtnSelected;


    public PaymentListAdapter(Context context, ArrayList<Payment> paymentsItems, OnPaymentSelectedListener onPaymentSelectedListener) {
        super();

        this.mContext = context;
        this.mItems = paymentsItems;
        this.mOnPaymentSelectedListener = onPaymentSelectedListener;

    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Payment getItem(int i) {
        // No guard here: a null list or an index at or past size() throws.
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Falls back to the position when the list is null or the index is past the end; with 3
        // items, i = 5 returns 5.
        if (mItems != null && !mItems.isEmpty() && i <= mItems.size() - 1) {
            return mItems.get(i).getId();
        }
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        PaymentItemHolder paymentItemHolder;

        // Holder pattern: a new row view stores its holder in the tag, and a recycled view gets
        // its holder back from the tag, which skips the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.list_item_payment, viewGroup, false);
            paymentItemHolder = new PaymentItemHolder(convertView);
            convertView.setTag(paymentItemHolder);
        } else {
            paymentItemHolder = (PaymentItemHolder) convertView.getTag();
        }

        final Payment payment = getItem(position);
        paymentItemHolder.tvName.setText(payment.getName());

        // Server URL plus icon URI forms a format pattern, which is then filled with the payment
        // id.
        String iconUrl = mContext.getString(R.string.server_url).concat(mContext.getString(R.string.payment_icon_uri));
        iconUrl = String.format(iconUrl, payment.getId());

        // A final copy so the anonymous callbacks below can capture the holder.
        final PaymentItemHolder holder = paymentItemHolder;
        Picasso.with(mContext).load(iconUrl).into(paymentItemHolder.ivIcon, new Callback() {
            @Override
            public void onSuccess() {
                ImageUtility.changeForegroundDrawableColor(holder.ivIcon, Color.WHITE);
            }

            @Override
            public void onError() {

            }
        });

        // Listeners are cleared before the checked state is restored, so that setChecked on a
        // recycled button cannot fire the listener of the row it showed before and report the
        // wrong payment.
        paymentItemHolder.rbtnSelection.setOnCheckedChangeListener(null);
        convertView.setOnClickListener(null);

        // The selected row goes through selectRadioButton so that mRbtnSelected points at this
        // row's current view.
        if (mSelectedPosition == position) {
            selectRadioButton(paymentItemHolder.rbtnSelection, position);
        } else {
            paymentItemHolder.rbtnSelection.setSelected(false);
            paymentItemHolder.rbtnSelection.setChecked(false);
        }

        paymentItemHolder.rbtnSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only checks are acted on; the uncheck that selectRadioButton does on the
                // previous button also arrives here and is ignored.
                if (isChecked) {
                    selectRadioButton(holder.rbtnSelection, position);
                    selectPayment(payment);
                }
            }
        });


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the selected row the tap reports the payment again. On another row, checking
                // the button fires the listener above, which selects the row and reports it.
                if (mSelectedPosition == position) {
                    selectPayment(payment);
                } else if (!holder.rbtnSelection.isChecked()) {
                    holder.rbtnSelection.setChecked(true);
                }
            }
        });

        return convertView;
    }

    private void selectPayment(Payment payment) {
        if (mOnPaymentSelectedListener != null) {
            mOnPaymentSelectedListener.onPaymentSelected(payment);
        }
    }

    /**
     * Unchecks the previous button first, then checks the new one and records its view and
     * position. When called from the checked-change listener, setChecked(true) is a no-op because
     * the button is already checked.
     */
    private void selectRadioButton(RadioButton rbtnSelection, int position) {
        if (mRbtnSelected != null) {
            mRbtnSelected.setSelected(false);
            mRbtnSelected.setChecked(false);
        }

        rbtnSelection.setSelected(true);
        rbtnSelection.setChecked(true);

        mRbtnSelected = rbtnSelection;
        mSelectedPosition = position;
    }

    /**
     * Linear scan by id: with duplicate ids the last match wins, and a null or unknown payment
     * leaves -1. mRbtnSelected is not reset, and the list is not told to redraw.
     */
    public void setSelectedPayment(Payment payment) {
        this.mSelectedPosition = -1;
        if (payment != null) {
            Payment payment0;
            for (int i = 0; i < getCount(); i++) {
                payment0 = mItems.get(i);
                if (payment.getId() == payment0.getId()) {
                    mSelectedPosition = i;
                }
            }
        }
    }


    /**
     * Caches the three child views of one row so a recycled row can be rebound without looking
     * them up again.
     */
    public class PaymentItemHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public RadioButton rbtnSelection;


        public PaymentItemHolder(View itemView) {
            this.ivIcon = (ImageView) itemView.findViewById(R.id.iv_payment_icon_color);
            this.tvName = (TextView) itemView.findViewById(R.id.tv_payment_name);
            this.rbtnSelection = (RadioButton) itemView.findViewById(R.id.rbtn_selection);

        }
    }


    /**
     * Receives the Payment of the row the user picked.
     */
    public interface OnPaymentSelectedListener {
        void onPaymentSelected(Payment payment);
    }
}
