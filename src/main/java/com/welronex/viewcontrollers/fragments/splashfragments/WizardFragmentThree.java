/*
 * Wizard slide that pairs the fragment_wizard3 layout with the slide02 image, which the base class
 * inflates and loads.
 */
package com.welronex.viewcontrollers.fragments.splashfragments;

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
        // The name comes from the class literal, so it follows a rename.
        return WizardFragmentThree.class.getSimpleName();
    }
}
