/*
 * Binds a list of vouchers to list rows and keeps one holder per row view in the view's tag so
 * recycled rows skip the view lookups. getView fills the title, description and value, formats a
 * validity line from two timestamps in seconds, and shows the apply button only when applying is
 * enabled and the voucher is valid for use. A tap on that button passes the voucher to the
 * listener. The adapter keeps the caller's list object, so setItems swaps the reference while
 * addItems and clearItems change that same list in place.
 */
package com.welronex.viewcontrollers.main.voucher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Timestamp;
import com.welronex.viewcontrollers.entities.Voucher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VouchersAdapter extends BaseAdapter
{
    /**
     * May be null: getCount and clearItems check for it, but getItem and addItems need a non-null
     * list.
     */
    private ArrayList<Voucher> mItems;
    private Context mContext;
    private boolean mIsApplyEnabled;
    private OnVoucherSelectedListener mOnVoucherSelectedListener;
    /**
     * Sentinel for a missing bound; a bound of 0 is also treated as missing by getDate and
     * getValidationPeriod.
     */
    private long TIME_NOT_AVAILABLE = -1;

    public VouchersAdapter(Context context, ArrayList<Voucher> items, boolean isApplyEnabled, OnVoucherSelectedListener onVoucherSelectedListener)
    {
        this.mContext = context;
        this.mItems = items;
        this.mIsApplyEnabled = isApplyEnabled;
        this.mOnVoucherSelectedListener = onVoucherSelectedListener;
    }

    @Override
    public int getCount()
    {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Voucher getItem(int i)
    {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Falls back to the position when the list is null or shorter than i; for example, with
        // three items getItemId(5) returns 5.
        return mItems != null && !mItems.isEmpty() && mItems.size() > i ? mItems.get(i).getId() : i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        // Recycled rows keep whatever the previous voucher set, so each branch below resets every
        // field, including visibility and the click listener.
        VoucherItemHolder voucherItemHolder;
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.voucher_list_item, viewGroup, false);
            voucherItemHolder = new VoucherItemHolder(convertView);
            convertView.setTag(voucherItemHolder);
        }
        else
        {
            voucherItemHolder = (VoucherItemHolder) convertView.getTag();
        }

        // setting data to item views
        final Voucher voucher = getItem(position);
        voucherItemHolder.tvTitle.setText(voucher.getTitle());
        voucherItemHolder.tvDescription.setText(voucher.getDescription());

        Voucher.Validity validity = voucher.getValidity();
        Voucher.Value value = voucher.getValue();

        voucherItemHolder.tvAmount.setText(value.getAmount());
        voucherItemHolder.tvType.setText(value.getType());
        voucherItemHolder.tvCurrency.setText(value.getCurrency());

        String validationPeriod = getValidationPeriod(validity.getTimestamp());
        if (validationPeriod != null)
        {
            voucherItemHolder.tvValidationPeriod.setVisibility(View.VISIBLE);
            voucherItemHolder.tvValidationPeriod.setText(validationPeriod);
        }
        else
        {
            voucherItemHolder.tvValidationPeriod.setText("");
            voucherItemHolder.tvValidationPeriod.setVisibility(View.GONE);
        }

        // Both conditions are needed: the adapter-wide flag set at construction, and the voucher's
        // own validity.
        if (mIsApplyEnabled && validity.isValidForUse())
        {
            voucherItemHolder.btnApply.setVisibility(View.VISIBLE);
            voucherItemHolder.btnApply.setEnabled(true);
            voucherItemHolder.btnApply.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mOnVoucherSelectedListener != null)
                    {
                        mOnVoucherSelectedListener.onVoucherSelected(voucher);
                    }
                }
            });
        }
        else
        {
            disableApplyBtn(voucherItemHolder.btnApply);
        }
        return convertView;
    }

    private void disableApplyBtn(Button btnApply)
    {
        btnApply.setVisibility(View.GONE);
        btnApply.setEnabled(false);
        // The listener is cleared as well as the button hidden, so a reused row cannot still send
        // the voucher it showed before.
        btnApply.setOnClickListener(null);
    }

    public void setItems(ArrayList<Voucher> items)
    {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Returns null for 0 or -1; other values are seconds, multiplied by 1000 to get the
     * milliseconds Date expects, and formatted with English month names in upper case. For
     * example, 86400 becomes 86,400,000 ms, "02 JAN 1970" in a UTC time zone.
     */
    private String getDate(long timeStamp)
    {
        String stringDate = null;
        if (timeStamp != 0 && timeStamp != TIME_NOT_AVAILABLE)
        {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Date date = new Date(timeStamp * 1000);
            stringDate = formatter.format(date).toUpperCase();
        }
        return stringDate;
    }

    private String getValidationPeriod(Timestamp timestamp)
    {
        String validityPeriod = null;
        // Returns null, which hides the row, only when the timestamp is missing or both bounds are
        // -1. If from is 0 and to is -1, a string is still built, with both parts empty.
        if (timestamp != null && (timestamp.getFrom() != TIME_NOT_AVAILABLE || timestamp.getTo() != TIME_NOT_AVAILABLE))
        {
            String validFrom = "";
            String validTo = "";
            if (timestamp.getFrom() != TIME_NOT_AVAILABLE && timestamp.getFrom() != 0)
            {
                validFrom = String.format(Locale.ENGLISH, mContext.getString(R.string.valid_from),
                        getDate(timestamp.getFrom()));
            }
            if (timestamp.getTo() != TIME_NOT_AVAILABLE && timestamp.getTo() != 0)
            {
                validTo = String.format(Locale.ENGLISH, mContext.getString(R.string.valid_to),
                        getDate(timestamp.getTo()));
            }

            // The validation format takes the from part and the to part, and either part may be an
            // empty string.
            validityPeriod = String.format(Locale.ENGLISH, mContext.getString(R.string.validation), validFrom, validTo);
        }

        return validityPeriod;
    }

    public void addItems(ArrayList<Voucher> items)
    {
        // Appends into the list object the adapter already holds, which is the one given to the
        // constructor or the last call to setItems.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems()
    {
        if (mItems != null)
        {
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and kept in its tag.
     */
    public class VoucherItemHolder
    {
        public View itemView;
        public TextView tvTitle;
        public TextView tvDescription;
        public TextView tvValidationPeriod;
        public TextView tvAmount;
        public TextView tvCurrency;
        public TextView tvType;
        public Button btnApply;

        public VoucherItemHolder(View itemView)
        {
            this.itemView = itemView;
            tvTitle = (TextView) itemView.findViewById(R.id.tv_voucher_tite);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_voucher_description);
            tvValidationPeriod = (TextView) itemView.findViewById(R.id.tv_validation_period);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            tvCurrency = (TextView) itemView.findViewById(R.id.tv_currency);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            btnApply = (Button) itemView.findViewById(R.id.btn_apply);
        }
    }

    public interface OnVoucherSelectedListener
    {
        void onVoucherSelected(Voucher voucher);
    }
}
