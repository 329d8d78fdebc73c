/*
 * Fifth wizard page: gives the base class the fragment_wizard5 layout and the slide04 drawable,
 * which the base class shows in iv_wizard.
 */
package com.welronex.viewcontrollers.splash.pagerfragments;

import com.welronex.R;

public class WizardFragmentFive extends BaseWizardFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wizard5;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.slide04;
    }

    @Override
    protected String getFragmentSimpleName() {
        return WizardFragmentFive.class.getSimpleName();
    }
}
