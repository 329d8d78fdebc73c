/*
 * ListView adapter that shows countries with phone code, name and flag image, and reports a tapped
 * row to a listener. Rows are inflated once and reused through a holder kept in the view tag. Each
 * getView call rebinds the texts, the flag load and the click listener for the current position.
 * setItems swaps the whole list and triggers a redraw.
 */
package com.welronex.viewcontrollers.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Country;
import com.welronex.viewcontrollers.entities.listeners.OnCountrySelectedListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CountriesListAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<Country> mItems;
    private OnCountrySelectedListener mOnCountrySelectedListener;

    public CountriesListAdapter(Activity activity,
                                ArrayList<Country> contacts,
                                OnCountrySelectedListener onCountrySelectedListener) {
        this.mActivity = activity;
        this.mItems = contacts;
        this.mOnCountrySelectedListener = onCountrySelectedListener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list draws nothing instead of failing.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Country getItem(int position) {
        // There is no null or range check here, so position must stay below getCount.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the country's id when position is in range, otherwise falls back to the position
        // itself; with 3 items, position 5 returns 5.
        return mItems != null && !mItems.isEmpty() && mItems.size() > position
                ? mItems.get(position).getId()
                : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CountryItemHolder holder = null;
        // Recycled rows already carry their holder in the tag, so only fresh rows are inflated.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.phone_codes_list_item, parent, false);
            holder = new CountryItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (CountryItemHolder) view.getTag();
        }
        final Country countryItem = getItem(position);
        holder.tvPhoneCode.setText(countryItem.getPhoneCode());
        holder.tvCountryName.setText(countryItem.getName());

        // A recycled row may still have a flag request pending for an earlier country, so it is
        // cancelled and the image cleared; otherwise the old flag could arrive late and show on
        // this row.
        if (!TextUtils.isEmpty(countryItem.getFlag())) {
            Picasso.with(mActivity).load(countryItem.getFlag()).into(holder.ivCountryFlag);
        } else {
            Picasso.with(mActivity).cancelRequest(holder.ivCountryFlag);
            holder.ivCountryFlag.setImageDrawable(null);
        }


        // The click listener is replaced on every bind so a recycled row reports the country it
        // now shows, captured as countryItem.
        holder.llPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCountrySelectedListener != null) {
                    mOnCountrySelectedListener.onCountrySelected(countryItem);
                }
            }
        });

        return view;
    }


    public void setItems(ArrayList<Country> baseReasonsItems) {
        mItems = baseReasonsItems;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's subviews so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class CountryItemHolder {
        public LinearLayout llPhoneCode;
        public View itemView;
        public TextView tvCountryName;
        public ImageView ivCountryFlag;
        public TextView tvPhoneCode;

        public CountryItemHolder(View view) {
            itemView = view;
            llPhoneCode = (LinearLayout) itemView.findViewById(R.id.ll_phone_code);
            ivCountryFlag = (ImageView) itemView.findViewById(R.id.iv_country_flag);
            tvPhoneCode = (TextView) itemView.findViewById(R.id.tv_phone_code);
            tvCountryName = (TextView) itemView.findViewById(R.id.tv_country_name);
        }
    }


}
