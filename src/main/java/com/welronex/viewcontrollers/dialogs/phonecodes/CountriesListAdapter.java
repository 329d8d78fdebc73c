/*
 * Adapter that shows country rows, each with a phone code, a name and a flag image loaded from a
 * URL. A tap on a row's phone-code container passes that row's Country to the optional listener.
 * setItems replaces the whole list and asks the list view to redraw. Rows are recycled, with a
 * CountryItemHolder kept in each view's tag.
 */
package com.welronex.viewcontrollers.dialogs.phonecodes;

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
    private Activity mActivity = null;
    private ArrayList<Country> mItems = null;
    private OnCountrySelectedListener mOnCountrySelectedListener;

    public CountriesListAdapter(Activity activity, ArrayList<Country> baseReasonsItems, OnCountrySelectedListener onCountrySelectedListener) {
        super();

        this.mActivity = activity;
        this.mItems = baseReasonsItems;
        this.mOnCountrySelectedListener = onCountrySelectedListener;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, and setItems may set one.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Country getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the country id when the index is inside a non-empty list, else the position
        // itself; with 2 items, i = 2 returns 2.
        return mItems != null && !mItems.isEmpty() && mItems.size() > i ? mItems.get(i).getId() : i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CountryItemHolder countryItemHolder;

        if (convertView == null) {
            // The inflater comes from the activity's system service, so rows inflate with the
            // activity's theme.
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_phone_codes, viewGroup, false);
            countryItemHolder = new CountryItemHolder(convertView);
            convertView.setTag(countryItemHolder);
        } else {
            countryItemHolder = (CountryItemHolder) convertView.getTag();
        }

        final Country country = getItem(i);

        countryItemHolder.tvPhoneCode.setText(country.getPhoneCode());
        countryItemHolder.tvCountryName.setText(country.getName());

        // A flag is loaded only when the URL is non-empty. Otherwise any load still pending for
        // this recycled ImageView is cancelled and the image is cleared, so a previous row's flag
        // cannot appear here.
        if (!TextUtils.isEmpty(country.getFlag())) {
            Picasso.with(mActivity).load(country.getFlag()).into(countryItemHolder.ivCountryFlag);
        } else {
            Picasso.with(mActivity).cancelRequest(countryItemHolder.ivCountryFlag);
            countryItemHolder.ivCountryFlag.setImageDrawable(null);
        }

        // The click listener is replaced on every bind, so it always captures the country now
        // shown in this recycled row.
        countryItemHolder.llPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCountrySelectedListener != null)
                    mOnCountrySelectedListener.onCountrySelected(country);
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference and triggers a redraw; null is accepted and shows an empty list.
     */
    public void setItems(ArrayList<Country> baseReasonsItems) {
        mItems = baseReasonsItems;
        notifyDataSetChanged();
    }


    /**
     * Keeps the row's views, looked up once, for reuse when the row is recycled.
     */
    public class CountryItemHolder {
        public View itemView;
        public LinearLayout llPhoneCode;
        public ImageView ivCountryFlag;
        public TextView tvPhoneCode;
        public TextView tvCountryName;

        public CountryItemHolder(View view) {
            itemView = view;
            llPhoneCode = (LinearLayout) view.findViewById(R.id.ll_phone_code);
            ivCountryFlag = (ImageView) view.findViewById(R.id.iv_country_flag);
            tvPhoneCode = (TextView) view.findViewById(R.id.tv_phone_code);
            tvCountryName = (TextView) view.findViewById(R.id.tv_country_name);
        }
    }
}
