/*
 * Supplies the wizard pager's fragments: getItem builds a new fragment for each position, and
 * getCount limits how many positions the pager asks for.
 */
package com.welronex.viewcontrollers.splash;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welronex.viewcontrollers.splash.pagerfragments.LoginFragment;
import com.welronex.viewcontrollers.splash.pagerfragments.WizardFragmentFive;
import com.welronex.viewcontrollers.splash.pagerfragments.WizardFragmentFour;
import com.welronex.viewcontrollers.splash.pagerfragments.WizardFragmentThree;
import com.welronex.viewcontrollers.splash.pagerfragments.WizardFragmentTwo;

/**
 * Adapter class to provide pages to view pager in wizard screen.
 */

public class WizardViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * With a count of 1 the pager only asks for position 0, the LoginFragment.
     */
    private final int totalPage = 1;

    public WizardViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 4 map to one fragment each, and any other position yields null.
        return position == 0 ? new LoginFragment() :
                position == 1 ? new WizardFragmentTwo() :
                        position == 2 ? new WizardFragmentThree() :
                                position == 3 ? new WizardFragmentFour() :
                                        position == 4 ? new WizardFragmentFive() : null;
    }

    @Override
    public int getCount() {
        return totalPage;
    }
}
