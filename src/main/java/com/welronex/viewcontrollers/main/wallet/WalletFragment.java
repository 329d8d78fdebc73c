/*
 * Shows the client's wallets in a vertical list, with an intro image carousel and page indicators
 * above it. Wallets are read from the locally stored client. Intro images are requested by the
 * client's country, and the outcome arrives through onSuccess or onError. Setup must create the
 * indicator and wallet adapters before the intro request and the wallet load touch them. Opening a
 * new wallet or topping one up starts an activity for a result. A RESULT_OK under request code 26
 * or 27 reloads the wallet list.
 */
package com.welronex.viewcontrollers.main.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.modellayer.apis.GetWalletIntroApiModel;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.Wallet;
import com.welronex.viewcontrollers.entities.WalletIntro;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetWalletIntroParameters;
import com.welronex.viewcontrollers.main.wallet.pagerfragments.IndicatorAdapter;
import com.welronex.viewcontrollers.newwallet.OpenNewWalletActivity;
import com.welronex.viewcontrollers.topup.TopUpActivity;

import java.util.ArrayList;

public class WalletFragment extends BaseFragment implements OnModelCompleteListener, WalletAdapter.OnWalletSelectedListener {

    private FrameLayout mFlWalletIntroContainer;

    private ProgressBar mPbLoading;
    private ViewPager mVpWalletIntro;
    private WalletIntroViewPagerAdapter mWalletIntroAdapter;
    private IndicatorAdapter mIndicatorsAdapter;

    private TextView mTvEmptyWallet;
    private WalletAdapter mWalletAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation is all that happens here; the views are wired up in initializeViews.
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);


        return view;
    }

    @Override
    protected void initializeViews(View view) {
        // The order matters. Indicators come first because the intro pager's page listener and the
        // intro success handler both use mIndicatorsAdapter. prepareWallets must run before
        // getWallets, which writes into mWalletAdapter and mTvEmptyWallet.
        prepareIndicators(view);
        prepareWalletIntro(view);
        prepareWallets(view);
        prepareNewWalletButton(view);
        getWallets();
    }

    private void prepareIndicators(View view) {
        RecyclerView rvIndicators = view.findViewById(R.id.rv_indicators);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvIndicators.setLayoutManager(linearLayoutManager);

        // The indicator strip's size does not depend on its contents, while the wallet list below
        // is marked as variable size.
        rvIndicators.setHasFixedSize(true);

        mIndicatorsAdapter = new IndicatorAdapter(getContext(), 0);
        rvIndicators.setAdapter(mIndicatorsAdapter);
    }

    private void prepareWalletIntro(View view) {
        mFlWalletIntroContainer = view.findViewById(R.id.fl_wallet_intro_container);
        mPbLoading = view.findViewById(R.id.pb_loading);
        mVpWalletIntro = view.findViewById(R.id.vp_wallet_intro);

        // The pager starts with an empty URL list, so it shows no pages until the intro request
        // succeeds and setUrls fills it.
        mWalletIntroAdapter = new WalletIntroViewPagerAdapter(getChildFragmentManager(), new ArrayList<String>());
        mVpWalletIntro.setAdapter(mWalletIntroAdapter);
        mVpWalletIntro.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicatorsAdapter != null) {
                    // Keeps the highlighted indicator in step with the page the user swipes to.
                    mIndicatorsAdapter.setSelectedIndicator(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The intro request is started only after the pager and its listener exist, because the
        // success handler writes into both.
        getWalletIntro();
    }

    private void getWalletIntro() {

        Context context = getContext();
        // Without a context nothing is requested, and the container and progress bar keep their
        // layout visibility.
        if (context != null) {
            mFlWalletIntroContainer.setVisibility(View.VISIBLE);

            // The container and spinner are shown before the request. Both success and error hide
            // the spinner again.
            mPbLoading.setVisibility(View.VISIBLE);

            RealmWrapper realmWrapper = RealmWrapper.getInstance(getContext().getApplicationContext());
            Client client = realmWrapper.getClient();

            GetWalletIntroParameters getWalletIntroParameters = new GetWalletIntroParameters(client.getCountryId());
            // The fragment passes itself as the completion listener, so the outcome is handled in
            // onSuccess or onError.
            new GetWalletIntroApiModel(context, getWalletIntroParameters, this);
        }
    }

    private void prepareWallets(View view) {
        mTvEmptyWallet = view.findViewById(R.id.tv_empty_wallet);

        RecyclerView rvWallets = view.findViewById(R.id.rv_wallets);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvWallets.setLayoutManager(linearLayoutManager);

        rvWallets.setHasFixedSize(false);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider_horizontal_line);
        rvWallets.addItemDecoration((new HorizontalLineItemDecorator(drawable)));

        mWalletAdapter = new WalletAdapter(getContext(), new ArrayList<Wallet>(), this);
        rvWallets.setAdapter(mWalletAdapter);
    }

    private void getWallets() {
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getContext().getApplicationContext());
        Client client = realmWrapper.getClient();

        // A null wallet list leaves the adapter and the empty label untouched. An empty list shows
        // the empty label and hides nothing else.
        ArrayList<Wallet> wallets = client.getWallets();
        if (wallets != null) {
            mWalletAdapter.setItems(wallets);
            mTvEmptyWallet.setVisibility(wallets.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void prepareNewWalletButton(View view) {
        // Clicks on the new-wallet button are routed to this fragment's onClick, which dispatches
        // on the view id.
        view.findViewById(R.id.btn_open_new_wallet).setOnClickListener(this);
    }

    @Override
    public void onWalletSelected(Wallet wallet) {

    }

    @Override
    public void onAddToWalletSelected(Wallet wallet) {

        Bundle bundle = new Bundle();

        // Passes the chosen wallet to the top-up screen under the key "wallet". Request code 27
        // lets onActivityResult reload the wallets when that screen returns RESULT_OK.
        bundle.putSerializable("wallet", wallet);

        goToActivityForResult(TopUpActivity.class, 27, bundle);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open_new_wallet:
                openNewWallet();
                break;
            default:
                break;
        }
    }

    private void openNewWallet() {
        goToActivityForResult(OpenNewWalletActivity.class, 26);
    }


    @Override
    public void onSuccess(String operationTag, Object... objects) {
        switch (operationTag) {
            // Only results tagged get_wallet_intro are acted on; any other tag falls through to
            // the default branch.
            case "get_wallet_intro":
                WalletIntro walletIntro = (WalletIntro) objects[0];
                ArrayList<String> images = walletIntro.getImages();

                // No images hides the whole carousel. Otherwise the pager gets the URLs, and the
                // indicator count is set to match, with the first one selected to mirror page 0.
                // For example, three URLs give three indicators with index 0 highlighted.
                if (images.isEmpty()) {
                    mFlWalletIntroContainer.setVisibility(View.GONE);
                } else {
                    mFlWalletIntroContainer.setVisibility(View.VISIBLE);
                    mWalletIntroAdapter.setUrls(images);

                    mIndicatorsAdapter.setNumberOfIndicators(images.size());
                    mIndicatorsAdapter.setSelectedIndicator(0);
                }
                mPbLoading.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        // A failed intro request hides the carousel and spinner. The error message is shown as a
        // long toast for every tag, not just this one.
        if ("get_wallet_intro".equals(operationTag)) {
            mFlWalletIntroContainer.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
        }
        toastStringForLong(error.getMessage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes simply reread the wallets from local storage when the result is
        // RESULT_OK. Cancelled or other results leave the list as it is.
        switch (requestCode) {
            // open new wallet
            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    getWallets();
                }
                break;
            // top up
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    getWallets();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String getFragmentSimpleName() {
        return WalletFragment.class.getSimpleName();
    }
}
