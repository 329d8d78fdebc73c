/*
 * Lets the user pick a country from a server-loaded list and create a wallet for it. Building the
 * views creates an empty WalletCountriesAdapter and requests the countries straight away, and the
 * "get_wallet_countries" success fills the adapter. The create button reads the adapter's selected
 * country and sends an AddWalletRequest, and the "add_wallet" success is passed to the host
 * through OnWalletCreatedListener. Both requests report back through onSuccess and onError, which
 * tell them apart by operation tag and share one progress bar.
 */
package com.welronex.viewcontrollers.newwallet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welronex.R;
import com.welronex.modellayer.apis.AddWalletApiModel;
import com.welronex.modellayer.apis.GetWalletCountriesApiModel;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Country;
import com.welronex.viewcontrollers.entities.WalletCountries;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.AddWalletRequest;
import com.welronex.viewcontrollers.main.wallet.HorizontalLineItemDecorator;

import java.util.ArrayList;

public class OpenNewWalletFragment extends BaseFragment
        implements WalletCountriesAdapter.OnCountrySelectedListener
        , OnModelCompleteListener {

    private ProgressBar mPbLoading;
    private WalletCountriesAdapter mAdapter;
    private OnWalletCreatedListener mOnWalletCreatedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is turned into the wallet-created callback here, so the hosting
        // activity has to implement OnWalletCreatedListener. The add_wallet success relies on it.
        mOnWalletCreatedListener = castInterface(OnWalletCreatedListener.class, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_new_wallet,
                container, false);
    }

    @Override
    protected void initializeViews(View layout) {
        mPbLoading = (ProgressBar) layout.findViewById(R.id.pb_loading);
        prepareWalletCountries(layout);
        prepareCreateNewWalletButton(layout);
    }

    /* Private Methods */

    private void prepareWalletCountries(View layout) {
        RecyclerView rvWalletCountries = (RecyclerView) layout.findViewById(R.id.rv_wallet_countries);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvWalletCountries.setLayoutManager(linearLayoutManager);
        rvWalletCountries.setHasFixedSize(true);
        Drawable horizontalLine = ContextCompat.getDrawable(getContext(), R.drawable.divider_horizontal_line);
        rvWalletCountries.addItemDecoration(new HorizontalLineItemDecorator(horizontalLine));
        // Starting with an empty list gives the RecyclerView an adapter before the countries
        // arrive. setItems swaps in the loaded list later.
        mAdapter = new WalletCountriesAdapter(getContext(),
                new ArrayList<Country>(), this);
        rvWalletCountries.setAdapter(mAdapter);
        // mPbLoading must already be bound because getWalletCountries shows it, and
        // initializeViews finds it before calling this method.
        getWalletCountries();
    }

    private void getWalletCountries() {
        mPbLoading.setVisibility(View.VISIBLE);
        // The result arrives through this fragment's OnModelCompleteListener methods and is
        // handled under the "get_wallet_countries" tag.
        new GetWalletCountriesApiModel(getContext(), this);
    }

    private void prepareCreateNewWalletButton(View layout) {
        layout.findViewById(R.id.btn_create_new_wallet).setOnClickListener(this);
    }

    @Override
    protected String getFragmentSimpleName() {
        return OpenNewWalletFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_create_new_wallet: {
                createNewWallet();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... data) {
        switch (operationTag) {
            case "get_wallet_countries": {
                // The countries arrive as the first data element. If that element is null, the
                // progress bar stays visible.
                WalletCountries walletCountries = (WalletCountries) data[0];
                if (walletCountries != null) {
                    ArrayList<Country> countries = walletCountries.getCountries();
                    mAdapter.setItems(countries);
                    mPbLoading.setVisibility(View.GONE);
                }
                break;
            }
            case "add_wallet": {
                // OpenNewWalletActivity reacts by returning RESULT_OK and finishing, so the
                // progress bar is not hidden here.
                mOnWalletCreatedListener.onWalletCreated();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... data) {
        // Any failed request, whether the country list or the wallet creation, hides the shared
        // progress bar and shows the error text.
        mPbLoading.setVisibility(View.GONE);
        toastStringForLong(error.getMessage());
    }

    @Override
    public void onCountrySelected(Country country) {

    }

    private void createNewWallet() {
        mPbLoading.setVisibility(View.VISIBLE);
        // The selection lives in the adapter. It is null until a row is checked, or when the
        // stored position falls outside the current list.
        Country country = mAdapter.getSelectedCountry();
        // Nothing to create until a country has been picked
        if (country == null) {
            mPbLoading.setVisibility(View.GONE);
            return;
        }
        AddWalletRequest addWalletRequest = new AddWalletRequest();
        // Only the selected country's id goes into the request, and the result comes back under
        // the "add_wallet" tag.
        addWalletRequest.setCountryId(country.getId());
        new AddWalletApiModel(getContext(), addWalletRequest, this);
    }

    /* Interfaces */

    public interface OnWalletCreatedListener {
        void onWalletCreated();
    }
}
