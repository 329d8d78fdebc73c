/*
 * Third wizard page: gives the base class the fragment_wizard3 layout and the slide02 drawable,
 * which the base class shows in iv_wizard.
 */
package com.welronex.viewcontrollers.splash.pagerfragments;

import com.welronex.R;

public class WizardFragmentThree extends BaseWizardFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wizard3;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.slide02;
    }

    @Override
    protected String getFragmentSimpleName() {
        return WizardFragmentThree.class.getSimpleName();
    }
}
