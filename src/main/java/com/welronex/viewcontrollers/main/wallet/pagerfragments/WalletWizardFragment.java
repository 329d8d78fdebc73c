/*
 * A wizard page that shows one image from a URL. setUrl must run before the view is created,
 * because the base fragment reads the address only then; a null URL shows no image.
 */
package com.welronex.viewcontrollers.main.wallet.pagerfragments;

import com.welronex.R;

public class WalletWizardFragment extends BaseWalletWizardFragment {

    private String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_wizard;
    }

    @Override
    protected String getImageUrl() {
        return getUrl();
    }

    @Override
    protected String getFragmentSimpleName() {
        return WalletWizardFragment.class.getSimpleName();
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
