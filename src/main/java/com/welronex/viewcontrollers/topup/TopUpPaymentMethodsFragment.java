/*
 * Lists the payment methods of the wallet's country in a vertical list with divider lines, and
 * forwards a tapped method to the host activity. The host must implement
 * OnTopUpPaymentMethodListener because onAttach casts the context to it. The arguments must hold a
 * non-null Wallet under "wallet", which TopUpActivity.onContinue supplies. A wallet without a
 * country gives an empty list.
 */
package com.welronex.viewcontrollers.topup;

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

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.Country;
import com.welronex.viewcontrollers.entities.PaymentMethod;
import com.welronex.viewcontrollers.entities.Wallet;
import com.welronex.viewcontrollers.main.wallet.HorizontalLineItemDecorator;

import java.util.ArrayList;

public class TopUpPaymentMethodsFragment extends BaseFragment implements PaymentMethodsAdapter.OnPaymentMethodSelectedListener {
    private Wallet mWallet;

    private PaymentMethodsAdapter mAdapter;
    private OnTopUpPaymentMethodListener mOnTopUpPaymentMethodListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOnTopUpPaymentMethodListener = castInterface(OnTopUpPaymentMethodListener.class, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topup_payment_methods, container, false);
    }

    @Override
    protected void initializeViews(View view) {
        // Requires both the arguments and the "wallet" entry to be present, since the wallet is
        // dereferenced on the next line.
        mWallet = (Wallet) getArguments().getSerializable("wallet");

        ArrayList<PaymentMethod> paymentMethods;
        Country country = mWallet.getCountry();
        if (country != null) {
            paymentMethods = country.getPaymentMethods();
        } else {
            // A fresh empty list stands in when there is no country, so the adapter is never built
            // with a null list.
            paymentMethods = new ArrayList<>();
        }

        RecyclerView rvPaymentMethods = (RecyclerView) view.findViewById(R.id.rv_payment_methods);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvPaymentMethods.setLayoutManager(linearLayoutManager);

        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_horizontal_line);
        // Draws the divider_horizontal_line drawable between rows.
        rvPaymentMethods.addItemDecoration(new HorizontalLineItemDecorator(divider));
        rvPaymentMethods.setHasFixedSize(true);

        // The adapter receives the country's own list, so any later addItems call on it also
        // changes the country's data.
        mAdapter = new PaymentMethodsAdapter(getContext(), paymentMethods, this);
        rvPaymentMethods.setAdapter(mAdapter);
    }

    @Override
    protected String getFragmentSimpleName() {
        return TopUpPaymentMethodsFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Switches on the view id, but no id has a case yet, so every click falls through to
        // default.
        switch (viewId) {
            default:
                break;
        }
    }

    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod) {
        // Relays the adapter's row tap to the host activity, which chooses how to pay.
        mOnTopUpPaymentMethodListener.onPaymentMethodSelected(paymentMethod);
    }

    /**
     * The activity implements this to start the payment screen for the chosen method.
     */
    public interface OnTopUpPaymentMethodListener {
        public void onPaymentMethodSelected(PaymentMethod paymentMethod);
    }
}
