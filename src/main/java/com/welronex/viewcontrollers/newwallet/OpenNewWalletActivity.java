/*
 * Hosts the new-wallet screen: it sets up a toolbar with an up arrow and the new-wallet title,
 * then waits for OpenNewWalletFragment to report a created wallet. When that happens it returns
 * RESULT_OK to its caller and closes.
 */
package com.welronex.viewcontrollers.newwallet;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;

public class OpenNewWalletActivity extends BaseActivity
        implements OpenNewWalletFragment.OnWalletCreatedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_new_wallet);
        initializeViews();
    }

    @Override
    protected void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the title and the up arrow are applied only when
        // a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.new_wallet));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(String operationTag, Object... data) {

    }

    @Override
    public void onError(String operationTag, BaseError error, Object... data) {

    }

    @Override
    public void onWalletCreated() {
        // RESULT_OK tells the launching screen that a wallet was added.
        setResult(RESULT_OK);
        finish();
    }
}
