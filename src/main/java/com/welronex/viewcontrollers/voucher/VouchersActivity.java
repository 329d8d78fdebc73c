/*
 * Hosts the voucher list fragment and returns the user's choice to whichever screen started it. On
 * creation it sets up the toolbar, then passes an optional start location from the launching
 * intent to the fragment's getVouchers. Picking a voucher finishes with RESULT_OK and the voucher
 * as the "voucher" extra. Asking for free rides finishes with result code 1 and no data.
 */
package com.welronex.viewcontrollers.voucher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Voucher;
import com.welronex.viewcontrollers.main.voucher.VouchersFragment;

public class VouchersActivity extends BaseActivity implements VouchersFragment.OnVoucherSelectedListener, VouchersFragment.OnOpenFreeRidesListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        // Must follow setContentView, since it looks up the toolbar and the fragment in that
        // layout.
        initializeViews();
    }

    @Override
    protected void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBear = getSupportActionBar();
        if (actionBear != null) {
            actionBear.setDisplayHomeAsUpEnabled(true);
            actionBear.setTitle(getString(R.string.my_vouchers));
        }
        Intent intent = getIntent();
        LatLng userPosition = null;
        // The location is optional: without a "bundle" extra, getVouchers receives null.
        if (intent != null && intent.hasExtra("bundle")) {
            Bundle extras = intent.getBundleExtra("bundle");
            userPosition = extras.getParcelable("start_location");
        }
        VouchersFragment vouchersFragment = (VouchersFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_vouchers);
        vouchersFragment.getVouchers(userPosition);
    }

    @Override
    public void onVoucherSelected(Voucher voucher) {
        Intent intent = new Intent();
        intent.putExtra("voucher", voucher);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onOpenFreeRides() {
        // Code 1 equals RESULT_FIRST_USER, so the caller can tell it apart from RESULT_OK (-1) and
        // RESULT_CANCELED (0).
        setResult(1);
        finish();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSuccess(String operationTag, Object... args) {

    }

    @Override
    public void onError(String operationTag, BaseError error, Object... args) {

    }
}
