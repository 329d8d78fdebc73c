/*
 * Wizard slide that pairs the fragment_wizard4 layout with the slide03 image, which the base class
 * inflates and loads.
 */
package com.welronex.viewcontrollers.fragments.splashfragments;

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
        // The name comes from the class literal, so it follows a rename.
        return WizardFragmentFour.class.getSimpleName();
    }
}
