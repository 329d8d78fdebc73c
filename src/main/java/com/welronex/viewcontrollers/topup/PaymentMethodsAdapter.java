/*
 * Shows payment methods as rows, each with a name and an icon fetched over the network, and passes
 * a tapped row's method to a listener. The adapter stores the caller's list itself rather than a
 * copy, so addItems also grows that caller's list. The icon URL is the server_url string followed
 * by the payment_colorful_icon_uri string, formatted with the method id. Every row uses the single
 * list_item_payment_method layout, and viewType is ignored.
 */
package com.welronex.viewcontrollers.topup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.PaymentMethod;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PaymentMethodsAdapter extends RecyclerView.Adapter<PaymentMethodsAdapter.PaymentMethodItemHolder> {
    private Context mContext;
    private ArrayList<PaymentMethod> mItems;
    private OnPaymentMethodSelectedListener mOnPaymentMethodSelectedListener;

    public PaymentMethodsAdapter(Context context, ArrayList<PaymentMethod> items, OnPaymentMethodSelectedListener onPaymentMethodSelectedListener) {
        mContext = context;
        mItems = items;
        mOnPaymentMethodSelectedListener = onPaymentMethodSelectedListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before any data exists.
        return mItems != null ? mItems.size() : 0;
    }

    public PaymentMethod getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public PaymentMethodItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_payment_method, parent, false);

        return new PaymentMethodItemHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentMethodItemHolder holder, int position) {
        // Reads the item at the holder's current adapter position. paymentMethod is final so that
        // the click listener below reports the method that was bound to this row.
        final PaymentMethod paymentMethod = getItem(holder.getAdapterPosition());
        holder.tvPaymentName.setText(paymentMethod.getName());

        String imageUrl = mContext.getString(R.string.server_url).concat(mContext.getString(R.string.payment_colorful_icon_uri));
        // The joined string is used as a format pattern whose only argument is the id, so its
        // placeholder must suit the id's type or String.format throws.
        imageUrl = String.format(imageUrl, paymentMethod.getId());
        Picasso.with(mContext).load(imageUrl).into(holder.ivPaymentIcon);

        // A new listener replaces the old one on each bind, so a recycled row never reports the
        // method it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPaymentMethodSelectedListener != null) {
                    mOnPaymentMethodSelectedListener.onPaymentMethodSelected(paymentMethod);
                }
            }
        });
    }

    public void setItems(ArrayList<PaymentMethod> paymentMethods) {
        // Swaps in the new list reference and redraws every row; null is allowed and gives zero
        // rows.
        mItems = paymentMethods;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<PaymentMethod> paymentMethods) {
        // Appends to the list that is already held, which may belong to the caller, and then
        // redraws every row.
        mItems.addAll(paymentMethods);
        notifyDataSetChanged();
    }

    /**
     * Keeps the icon and name views of one row, found once per inflated row so that binding does
     * not search the view tree again.
     */
    public class PaymentMethodItemHolder extends RecyclerView.ViewHolder {
        public ImageView ivPaymentIcon;
        public TextView tvPaymentName;

        public PaymentMethodItemHolder(View view) {
            super(view);
            this.ivPaymentIcon = (ImageView) view.findViewById(R.id.iv_payment_icon);
            this.tvPaymentName = (TextView) view.findViewById(R.id.tv_payment_name);
        }
    }

    /**
     * Receives the method of the tapped row. The adapter skips the call when no listener was
     * given.
     */
    public interface OnPaymentMethodSelectedListener {
        public void onPaymentMethodSelected(PaymentMethod paymentMethod);
    }
}
