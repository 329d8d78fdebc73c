/*
 * Second wizard page: gives the base class the fragment_wizard2 layout and the slide01 drawable,
 * which the base class shows in iv_wizard.
 */
package com.welronex.viewcontrollers.splash.pagerfragments;

import com.welronex.R;

public class WizardFragmentTwo extends BaseWizardFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wizard2;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.slide01;
    }

    @Override
    protected String getFragmentSimpleName() {
        return WizardFragmentTwo.class.getSimpleName();
    }
}
