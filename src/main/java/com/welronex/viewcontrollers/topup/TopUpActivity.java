/*
 * Runs a top-up in two steps. It first shows the amount screen, then the payment-method screen,
 * then the chosen payment screen. The wallet comes from the launching intent's "bundle" extra.
 * onContinue stores the amount in mChargeAmount, and chargeUsingMpesa reads it later, so an amount
 * must be confirmed before a method is picked. When the M-Pesa activity returns RESULT_OK for
 * request 28, this activity passes RESULT_OK to its caller and finishes.
 */
package com.welronex.viewcontrollers.topup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.PaymentMethod;
import com.welronex.viewcontrollers.entities.Wallet;
import com.welronex.viewcontrollers.mpesapayment.MPesaPaymentActivity;

public class TopUpActivity extends BaseActivity implements TopUpAddMoneyFragment.OnTopUpAddMoneyListener, TopUpPaymentMethodsFragment.OnTopUpPaymentMethodListener {
    private FragmentManager mFragmentManager;
    private Wallet mWallet;
    private float mChargeAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup);

        initializeViews();
    }

    @Override
    protected void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.top_up));
        }

        mFragmentManager = getSupportFragmentManager();
        TopUpAddMoneyFragment topUpAddMoneyFragment = new TopUpAddMoneyFragment();

        // The whole incoming bundle becomes the amount fragment's arguments, so its "wallet" entry
        // reaches that fragment. Without the extra, mWallet stays null.
        if (getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            mWallet = (Wallet) bundle.getSerializable("wallet");
            topUpAddMoneyFragment.setArguments(bundle);
        }
        // The first screen is not put on the back stack, so pressing back from it leaves the
        // activity instead of showing an empty container.
        replaceFragment(topUpAddMoneyFragment, false, false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The Up arrow works like back: it returns from the payment methods screen to the
            // amount screen, or leaves from the amount screen.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void replaceFragment(BaseFragment fragment, boolean addToStack, boolean animate) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (animate) {
            // The enter, exit, pop-enter and pop-exit slots all get the same slide pair, so going
            // forward and going back look the same.
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        if (addToStack) {
            // The fragment's tag serves as both the back-stack entry name and the fragment tag
            // given to replace.
            fragmentTransaction.addToBackStack(fragment.getFragmentTag());
        }
        fragmentTransaction.replace(R.id.fl_container, fragment, fragment.getFragmentTag()).commit();
    }

    @Override
    public void onContinue(float moneyAmount) {
        // The amount is stored before the screens change because the payment methods fragment
        // receives only the wallet, and chargeUsingMpesa reads the amount from this field.
        mChargeAmount = moneyAmount;

        TopUpPaymentMethodsFragment topUpPaymentMethodsFragment = new TopUpPaymentMethodsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("wallet", mWallet);
        topUpPaymentMethodsFragment.setArguments(bundle);

        replaceFragment(topUpPaymentMethodsFragment, true, true);
    }

    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod) {
        // Compares names case-insensitively, so "MPesa" and "MPESA" both match. Any other method
        // name does nothing.
        switch (paymentMethod.getName().toLowerCase()) {
            case "mpesa":
                chargeUsingMpesa(paymentMethod);
                break;
            default:
                break;
        }
    }

    private void chargeUsingMpesa(PaymentMethod paymentMethod) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("wallet", mWallet);
        bundle.putFloat("charge_amount", mChargeAmount);
        bundle.putSerializable("payment_method", paymentMethod);

        // Request code 28 must match the case in onActivityResult, or a successful payment would
        // not close this screen.
        goToActivityForResult(MPesaPaymentActivity.class, 28, bundle);
    }

    @Override
    public void onClick(View v) {

    }

    public void onSuccess(String operationTag, Object... parameters) {

    }

    public void onError(String operationTag, BaseError error, Object... parameters) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 28:
                // Only RESULT_OK closes the flow. A cancelled or failed payment leaves the user on
                // the payment methods screen.
                if (resultCode == RESULT_OK) {
                    back();
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void back() {
        // Sets the result before finish so the activity that started the top-up receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
