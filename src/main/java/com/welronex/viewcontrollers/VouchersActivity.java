/*
 * Shows the vouchers fragment, passing it an optional start location read from the launching
 * intent's nested "bundle" extra, and returns the voucher the user picks to the caller as
 * RESULT_OK with a "voucher" extra, then finishes. Click and network callbacks do nothing here.
 */
package com.welronex.viewcontrollers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.welronex.R;
import com.welronex.viewcontrollers.adapters.VouchersAdapter;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Voucher;
import com.welronex.viewcontrollers.fragments.VouchersFragment;

public class VouchersActivity extends BaseActivity implements VouchersAdapter.OnVoucherSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        initializeViews();
    }

    @Override
    protected void initializeViews() {
        // action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.my_vouchers));
        }

        // get start location
        Intent intent = getIntent();
        // Stays null when the intent lacks the "bundle" extra or the bundle lacks
        // "start_location"; the fragment is still asked for vouchers.
        LatLng startLocation = null;
        if (intent != null && intent.hasExtra("bundle")) {
            Bundle bundle = intent.getBundleExtra("bundle");
            startLocation = bundle.getParcelable("start_location");
        }
        // This lookup needs setContentView to have run first, which onCreate does before calling
        // initializeViews.
        VouchersFragment vouchersFragment = (VouchersFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_vouchers);
        vouchersFragment.getVouchers(startLocation);
    }

    @Override
    public void onVoucherSelected(Voucher voucher) {
        // The caller reads the chosen voucher from this result intent once finish closes the
        // screen.
        Intent intent = new Intent();
        intent.putExtra("voucher",voucher);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(String operationTag, Object... response) {

    }

    @Override
    public void onError(String operationTag, BaseError baseError, Object... response) {

    }
}
