/*
 * Wizard slide that pairs the fragment_wizard2 layout with the slide01 image, which the base class
 * inflates and loads.
 */
package com.welronex.viewcontrollers.fragments.splashfragments;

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
        // The name comes from the class literal, so it follows a rename.
        return WizardFragmentTwo.class.getSimpleName();
    }

}
