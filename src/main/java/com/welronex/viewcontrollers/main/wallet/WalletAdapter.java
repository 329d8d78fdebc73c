/*
 * Binds a list of Wallet entries to rows inflated from list_item_wallet, showing each wallet's
 * country flag, name, currency, balance and a formatted note. Tapping a row's add icon passes that
 * row's wallet to the listener given at construction. The backing list is held by reference, and a
 * null list counts as empty. setItems swaps the list and redraws every row.
 */
package com.welronex.viewcontrollers.main.wallet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Country;
import com.welronex.viewcontrollers.entities.Wallet;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.WalletViewHolder> {

    private Context mContext;
    private ArrayList<Wallet> mItems;

    /**
     * Format string read once in the constructor and filled with the country name as its single
     * argument for each row's note.
     */
    private String mNoteFormate;

    /**
     * Required non-null because the add-icon click handler calls it without a check.
     */
    private OnWalletSelectedListener mOnWalletSelectedListener;

    public WalletAdapter(Context context, ArrayList<Wallet> items, @NonNull OnWalletSelectedListener onWalletSelectedListener) {
        mContext = context;
        mItems = items;

        mOnWalletSelectedListener = onWalletSelectedListener;

        mNoteFormate = context.getString(R.string.wallet_note_format);
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row resolve its layout params from
        // the RecyclerView while leaving attachment to the RecyclerView itself.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.list_item_wallet, parent, false);

        return new WalletViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WalletViewHolder holder, int position) {
        // getItem yields null for positions at or past the end, and in that case the holder is
        // left as it was.
        final Wallet wallet = getItem(position);

        if (wallet != null) {
            Country country = wallet.getCountry();
            // The flag is loaded only when a URL is present. Otherwise the image view is cleared.
            if (!TextUtils.isEmpty(country.getFlag())) {
                Picasso.with(mContext).load(country.getFlag()).into(holder.ivCountryFlag);
            } else {
                // A recycled holder may still have a Picasso load pending from its previous
                // wallet. Cancelling it stops that older flag from arriving later and overwriting
                // the cleared image.
                Picasso.with(mContext).cancelRequest(holder.ivCountryFlag);
                holder.ivCountryFlag.setImageDrawable(null);
            }
            holder.tvCountryName.setText(country.getName());
            holder.tvCurrency.setText(country.getCurrency());

            // The balance is printed through String.valueOf, with no grouping or currency
            // formatting applied.
            holder.tvBalance.setText(String.valueOf(wallet.getBalance()));

            // The listener is set again on every bind so that it captures this row's wallet. A
            // reused holder would otherwise report the wallet it showed before.
            holder.ivAddToWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnWalletSelectedListener.onAddToWalletSelected(wallet);
                }
            });

            // Locale.ENGLISH keeps the formatting the same whatever the device locale is.
            String note = String.format(Locale.ENGLISH, mNoteFormate, country.getName());
            holder.tvWalletNotes.setText(note);
        }
    }

    private Wallet getItem(int position) {
        return position >= getItemCount() ? null : mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the wallet's own id while the position is within the list. Otherwise the position
        // itself is returned, so position 3 on a two-item list gives 3.
        if (mItems != null && !mItems.isEmpty() && mItems.size() > position) {
            return mItems.get(position).getId();
        }
        return position;
    }

    public void setItems(ArrayList<Wallet> wallets) {
        // The given list is stored as is, without copying. Later changes the caller makes to it
        // appear only after the next refresh.
        mItems = wallets;
        this.notifyDataSetChanged();
    }

    /**
     * The adapter itself only ever calls onAddToWalletSelected. onWalletSelected is never
     * triggered from here.
     */
    public interface OnWalletSelectedListener {
        void onWalletSelected(Wallet wallet);

        void onAddToWalletSelected(Wallet wallet);
    }

    public class WalletViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCountryFlag;
        public TextView tvCountryName;
        public TextView tvCurrency;
        public TextView tvBalance;

        public TextView tvWalletNotes;

        public ImageView ivAddToWallet;

        /**
         * Views are looked up once per holder, so binding rows never repeats findViewById.
         */
        public WalletViewHolder(View itemView) {
            super(itemView);

            ivCountryFlag = itemView.findViewById(R.id.iv_country_flag);
            tvCountryName = itemView.findViewById(R.id.tv_country_name);
            tvCurrency = itemView.findViewById(R.id.tv_currency);
            tvBalance = itemView.findViewById(R.id.tv_balance);

            tvWalletNotes = itemView.findViewById(R.id.tv_wallet_notes);

            ivAddToWallet = itemView.findViewById(R.id.iv_add_to_wallet);
        }
    }
}
