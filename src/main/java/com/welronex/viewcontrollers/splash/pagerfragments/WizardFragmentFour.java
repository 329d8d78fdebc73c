/*
 * Fourth wizard page: gives the base class the fragment_wizard4 layout and the slide03 drawable,
 * which the base class shows in iv_wizard.
 */
package com.welronex.viewcontrollers.splash.pagerfragments;

import com.welronex.R;

public class WizardFragmentFour extends BaseWizardFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wizard4;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.slide03;
    }

    @Override
    protected String getFragmentSimpleName() {
        return WizardFragmentFour.class.getSimpleName();
    }
}
