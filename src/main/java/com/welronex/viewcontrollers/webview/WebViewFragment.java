/*
 * Wraps a JavaScript-enabled WebView with a loading spinner. initializeViews finds the spinner and
 * configures the WebView, whose client shows the spinner when a page starts and hides it when the
 * page finishes. loadUrl and isWebBackRequired both use the WebView set up there, so
 * initializeViews must have run before either is called.
 */
package com.welronex.viewcontrollers.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseFragment;

public class WebViewFragment extends BaseFragment {
    private ProgressBar mPbLoading;
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    protected void initializeViews(View mainView) {
        mPbLoading = (ProgressBar) mainView.findViewById(R.id.pb_loading);
        setUpWebView(mainView);
    }

    private void setUpWebView(View mainView) {
        mWebView = (WebView) mainView.findViewById(R.id.wv_browser);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebChromeClient is set alongside the custom WebViewClient, which keeps the
        // default page handling through super and adds only the spinner toggling.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected String getFragmentSimpleName() {
        return WebViewFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {

    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                url = "http://".concat(url);
            }
            mWebView.loadUrl(url);
        }
    }

    public boolean isWebBackRequired() {
        // Returns true only after actually stepping back in the WebView's history, so callers must
        // not step back a second time.
        boolean webBackRequired = false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            webBackRequired = true;
        }
        return webBackRequired;
    }
}
