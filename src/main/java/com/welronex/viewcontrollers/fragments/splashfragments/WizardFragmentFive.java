/*
 * Wizard slide that pairs the fragment_wizard5 layout with the slide04 image, which the base class
 * inflates and loads.
 */
package com.welronex.viewcontrollers.fragments.splashfragments;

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
        // The name comes from the class literal, so it follows a rename.
        return WizardFragmentFive.class.getSimpleName();
    }
}
