/*
 * Binds a list of Country rows, each with a flag, a formatted name-and-currency line and a radio
 * button, and keeps one selection through BaseSelectableAdapter. Tapping a row checks its radio
 * button, and the checked listener records the row as selected in the base class and notifies the
 * OnCountrySelectedListener. Callers replace the data with setItems and read the choice back with
 * getSelectedCountry, which maps the stored position to a Country.
 */
package com.welronex.viewcontrollers.newwallet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseSelectableAdapter;
import com.welronex.viewcontrollers.entities.Country;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class WalletCountriesAdapter extends BaseSelectableAdapter<WalletCountriesAdapter.CountryViewHolder> {

    private ArrayList<Country> mItems;
    private String mCountryInfoFormat;
    private OnCountrySelectedListener mOnCountrySelectedListener;

    /* Classes */

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCountryInfo;
        public ImageView ivCountryFlag;
        public RadioButton rbtnSelection;

        /* Constructor */
        public CountryViewHolder(View view) {
            super(view);
            ivCountryFlag = (ImageView) view.findViewById(R.id.iv_country_flag);
            tvCountryInfo = (TextView) view.findViewById(R.id.tv_country_name_currency);
            rbtnSelection = (RadioButton) view.findViewById(R.id.rbtn_selection);
        }
    }

    public WalletCountriesAdapter(Context context,
                                  ArrayList<Country> countries,
                                  @NonNull OnCountrySelectedListener onCountrySelectedListener) {
        super(context);
        this.mItems = countries;
        mOnCountrySelectedListener = onCountrySelectedListener;
        mCountryInfoFormat = context.getString(R.string.country_info_format);
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_new_wallet_country,
                parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from the country id. A null or empty list, or a position outside the
        // list, falls back to the position itself, so position 5 in a three-item list gives 5.
        return (mItems == null || mItems.isEmpty() || mItems.size() <= position)?
                position: mItems.get(position).getId();
    }

    @Override
    protected ArrayList getItems() {
        return null;
    }

    @Override
    public void setSelectedItem(View view, int position) {
        // This runs both from the checked listener and when a bind restores the stored selection.
        // Either way, the base class sees the current radio button as the selected view.
        setSelectedView(view);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
        setSelectedItem(position);
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder holder, int position) {
        final Country country = getItem(position);

        if (!TextUtils.isEmpty(country.getFlag())) {
            Picasso.with(mContext)
                    .load(country.getFlag())
                    .into(holder.ivCountryFlag);
        } else {
            // A recycled holder may still have a load pending for the previous row's flag.
            // Cancelling it and clearing the image keeps that flag off a row that has none.
            Picasso.with(mContext).cancelRequest(holder.ivCountryFlag);
            holder.ivCountryFlag.setImageDrawable(null);
        }
        // The format receives the name and then the currency. Locale.ENGLISH keeps any number
        // formatting in the pattern independent of the device language.
        String countryInfo = String.format(Locale.ENGLISH, mCountryInfoFormat,
                country.getName(), country.getCurrency());
        holder.tvCountryInfo.setText(countryInfo);
        // The listener is replaced before the checked state is restored below. That way, state
        // changes made during binding reach the listener holding this row's country, not one left
        // over from the holder's previous row.
        holder.rbtnSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                if (isChecked) {
                    // getAdapterPosition is read when the event fires, because the bound position
                    // can be stale after the list changes.
                    setSelectedItem(holder.rbtnSelection, holder.getAdapterPosition());
                    mOnCountrySelectedListener.onCountrySelected(country);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap only checks the radio button, so both ways of selecting run through
                // the checked listener above.
                holder.rbtnSelection.setChecked(true);
            }
        });
        // Recycled holders keep their old checked state, so every bind either re-selects the
        // stored position or explicitly unchecks.
        if (getSelectedPosition() == position) {
            setSelectedItem(holder.rbtnSelection, position);
        } else {
            holder.rbtnSelection.setChecked(false);
        }
    }

    @Override
    public void unSelectView(View view) {
        // This is the counterpart of setSelectedItem(View, int): the visible radio button is
        // cleared along with the base class's record.
        super.unSelectView(view);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return (mItems != null) ? mItems.size() : 0;
    }

    public void setItems(ArrayList<Country> countries) {
        this.mItems = countries;
        notifyDataSetChanged();
    }

    private Country getItem(int position) {
        return (position >= getItemCount())? null: mItems.get(position);
    }

    public Country getSelectedCountry() {
        // A value of -1 means nothing is selected. The bounds check also covers a selection left
        // over after setItems supplied a shorter list.
        return (getSelectedPosition() != -1 &&
                getSelectedPosition() < getItemCount()) ?
                getItem(getSelectedPosition()) : null;
    }

    /* Interface */

    public interface OnCountrySelectedListener {
        void onCountrySelected(Country country);
    }
}
