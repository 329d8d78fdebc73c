/*
 * Asks for a top-up amount. Its header shows the wallet country's flag and currency, and a
 * three-column grid lists the country's quick amounts, followed by a full-width footer item.
 * Picking a quick amount writes it into the amount field. When the adapter reports continue, the
 * field text is parsed as a float and passed to the host, which onAttach casts to
 * OnTopUpAddMoneyListener. With no wallet or country, the grid holds only the footer and the
 * header stays empty.
 */
package com.welronex.viewcontrollers.topup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.Country;
import com.welronex.viewcontrollers.entities.Wallet;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TopUpAddMoneyFragment extends BaseFragment implements TopUpsAdapter.OnTopUpSelectedListener {
    private Wallet mWallet;

    private EditText mEtMoneyAmount;

    private TopUpsAdapter mAdapter;
    /**
     * Number of grid columns. A quick amount takes one column and the footer takes all three.
     */
    private final int SPAN_COUNT = 3;

    private OnTopUpAddMoneyListener mOnTopUpAddMoneyListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOnTopUpAddMoneyListener = castInterface(OnTopUpAddMoneyListener.class, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topup_add_money, container, false);
    }

    @Override
    protected void initializeViews(View view) {
        Bundle bundle = getArguments();
        // Without a "wallet" argument mWallet stays null and no country is shown.
        if (bundle != null && bundle.containsKey("wallet")) {
            mWallet = (Wallet) bundle.getSerializable("wallet");
        }

        // Builds the grid items in order, quick amounts first. For example, quick amounts [100,
        // 500, 1000] give four items: one row of 100, 500 and 1000, then the footer on its own
        // row.
        ArrayList<TopUpGrid> topUpsGrid = new ArrayList<>();
        Country country = mWallet != null ? mWallet.getCountry() : null;

        if (country != null) {
            ArrayList<Integer> topUps = country.getWalletQuickTopUps();
            for (int value : topUps) {
                topUpsGrid.add(getTopUpGrid(ListComponent.ITEM_TYPE_NORMAL, value));
            }
        }

        // The footer is always added, with value 0, so the list is never empty. A size above one
        // therefore means at least one quick amount exists.
        topUpsGrid.add(getTopUpGrid(ListComponent.ITEM_TYPE_FOOTER, 0));

        ImageView ivCountryFlag = (ImageView) view.findViewById(R.id.iv_country_flag);
        TextView tvCurrency = (TextView) view.findViewById(R.id.tv_currency);
        // The amount field has to be found before prepareGridRecyclerView runs, because that
        // method may already write the first quick amount into it.
        mEtMoneyAmount = (EditText) view.findViewById(R.id.et_money_amount);

        if (country != null && !TextUtils.isEmpty(country.getFlag())) {
            Picasso.with(getContext()).load(country.getFlag()).into(ivCountryFlag);
        }

        if (country != null) {
            tvCurrency.setText(country.getCurrency());
        }

        prepareGridRecyclerView(view, topUpsGrid);
    }

    private void prepareGridRecyclerView(View view, ArrayList<TopUpGrid> topUpsGrid) {
        RecyclerView rvTopUps = (RecyclerView) view.findViewById(R.id.rv_topups);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                // Reads items through mAdapter, which is assigned below before the adapter is
                // attached, so the field is set by the time the layout asks for span sizes.
                TopUpGrid topUpGrid = mAdapter.getItem(position);
                switch (topUpGrid.getItemType()) {
                    case ListComponent.ITEM_TYPE_FOOTER:
                        spanSize = SPAN_COUNT;
                        break;
                    default:
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });

        rvTopUps.setLayoutManager(gridLayoutManager);
        rvTopUps.setHasFixedSize(true);

        mAdapter = new TopUpsAdapter(getContext(), topUpsGrid, this);
        rvTopUps.setAdapter(mAdapter);

        // Preselects the first quick amount, such as 100 in the example above. When only the
        // footer exists, the field is left unchanged.
        if (topUpsGrid.size() > 1) {
            onTopUpSelected(topUpsGrid.get(0).getValue());
        }
    }

    /**
     * Builds one grid item from a row type code in ListComponent and an amount.
     */
    private TopUpGrid getTopUpGrid(int type, int value) {
        TopUpGrid topUpGrid = new TopUpGrid();
        topUpGrid.setItemType(type);
        topUpGrid.setValue(value);
        return topUpGrid;
    }

    @Override
    protected String getFragmentSimpleName() {
        return TopUpAddMoneyFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTopUpSelected(int topUp) {
        // Writes the chosen amount as plain digits, for example 500 becomes "500", so it parses
        // back unchanged on continue.
        mEtMoneyAmount.setText(String.valueOf(topUp));
    }

    @Override
    public void onContinuePressed() {
        // The adapter calls this from its footer, and it runs the same parsing path as a manual
        // entry.
        continueWithAmount();
    }

    private void continueWithAmount() {
        String amountString = getTextFromEditTextWithTrim(mEtMoneyAmount);
        float amount;
        try {
            // Float.valueOf takes "12.5" as 12.5 and "1e3" as 1000.0.
            amount = Float.valueOf(amountString);
        } catch (NumberFormatException e) {
            // Text that does not parse, such as an empty field or "abc", returns silently and does
            // not notify the host.
            return;
        }
        mOnTopUpAddMoneyListener.onContinue(amount);
    }

    /**
     * The host activity implements this to move on to choosing a payment method.
     */
    public interface OnTopUpAddMoneyListener {
        public void onContinue(float moneyAmount);
    }
}
