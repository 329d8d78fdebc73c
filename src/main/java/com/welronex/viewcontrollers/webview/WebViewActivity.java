/*
 * Shows a page inside WebViewFragment under a toolbar with an up arrow. The launching intent's
 * "bundle" extra supplies the page title and address. The back key first walks back through the
 * page history and closes the screen only when there is no history left.
 */
package com.welronex.viewcontrollers.webview;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;

public class WebViewActivity extends BaseActivity {
    private WebViewFragment mWebViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initializeViews();
    }

    @Override
    protected void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBear = getSupportActionBar();
        if (actionBear != null) {
            actionBear.setDisplayHomeAsUpEnabled(true);
            actionBear.setTitle(getString(R.string.more_details_title));
        }

        mWebViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_webview);
        // Without the bundle extra, the default title stays and nothing is loaded. With it, the
        // title is replaced by the "title" entry, which is null when that key is absent.
        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (actionBear != null) {
                String title = bundle.getString("title", null);
                actionBear.setTitle(title);
            }
            String webUrl = bundle.getString("web_url", null);
            mWebViewFragment.loadUrl(webUrl);
        }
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

    @Override
    public void onBackPressed() {
        // isWebBackRequired itself navigates back when it can, so a true result means the back key
        // has already been used.
        if (!mWebViewFragment.isWebBackRequired()) {
            super.onBackPressed();
        }
    }
}
