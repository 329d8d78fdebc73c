/*
 * Hosts the payment fragment declared in its layout and passes it the wallet, payment method and
 * charge amount from the launching intent. The fragment reports a finished payment through the
 * no-argument onSuccess, which closes this screen with RESULT_OK. Leaving through the toolbar's up
 * arrow closes the screen without setting a result.
 */
package com.welronex.viewcontrollers.mpesapayment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.PaymentMethod;
import com.welronex.viewcontrollers.entities.Wallet;

public class MPesaPaymentActivity extends BaseActivity implements
        MPesaPaymentFragment.OnMPesaTransactionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mpesa_payment);

        initializeViews();
    }

    @Override
    protected void initializeViews() {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        MPesaPaymentFragment mPesaPaymentFragment = (MPesaPaymentFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_mpesa_payment);

        // Without the "bundle" extra the fragment gets no data, and the toolbar keeps its default
        // title and shows no up arrow.
        if (getIntent().hasExtra("bundle")) {

            Bundle bundle = getIntent().getBundleExtra("bundle");

            Wallet wallet = (Wallet) bundle.getSerializable("wallet");
            PaymentMethod paymentMethod = (PaymentMethod) bundle.getSerializable("payment_method");
            // If the "charge_amount" key is missing, the amount reads as 0.
            float chargeAmount = bundle.getFloat("charge_amount");

            mPesaPaymentFragment.setData(wallet, paymentMethod, chargeAmount);

            ActionBar mActionBar = getSupportActionBar();

            if (mActionBar != null) {
                if (paymentMethod != null) {
                    mActionBar.setTitle(paymentMethod.getName());
                }
                mActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Left empty, because this screen reacts only to the fragment's no-argument onSuccess.
     */
    @Override
    public void onSuccess(String operationTag, Object... args) {

    }

    @Override
    public void onError(String operationTag, BaseError error, Object... args) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Finishing here sets no result, so the caller receives Android's default
            // RESULT_CANCELED.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onSuccess() {

        // Tells the caller that the payment finished before the screen closes.
        setResult(RESULT_OK);
        finish();
    }
}
