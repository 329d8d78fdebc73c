/*
 * Supplies the wallet intro carousel with one WalletWizardFragment per image URL. Calling setUrls
 * replaces the list and forces the pager to rebuild its pages.
 */
package com.welronex.viewcontrollers.main.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welronex.viewcontrollers.main.wallet.pagerfragments.WalletWizardFragment;

import java.util.ArrayList;

public class WalletIntroViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> mUrls;

    public WalletIntroViewPagerAdapter(FragmentManager fm, ArrayList<String> _urls) {
        super(fm);
        mUrls = _urls;
    }

    @Override
    public Fragment getItem(int position) {

        if (position >= mUrls.size()) {
            return null;
        }

        WalletWizardFragment fragment = new WalletWizardFragment();
        fragment.setUrl(mUrls.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return mUrls != null ? mUrls.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager discard and recreate every existing page on
        // notifyDataSetChanged. Without it, pages built for the previous URL list would remain on
        // screen after setUrls.
        return POSITION_NONE;
    }

    public void setUrls(ArrayList<String> _urls) {
        this.mUrls = _urls;
        notifyDataSetChanged();
    }
}
