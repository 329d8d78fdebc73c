/*
 * Builds a wizard page from a layout and an image address that a subclass supplies. onCreateView
 * inflates the layout from getLayoutId and then passes it to initializeViews. initializeViews
 * loads the address from getImageUrl into the view with id iv_wizard. The address is read only
 * while the view is created, so it must be set before then.
 */
package com.welronex.viewcontrollers.main.wallet.pagerfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.squareup.picasso.Picasso;

public abstract class BaseWalletWizardFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);
        initializeViews(view);
        return view;
    }

    @Override
    protected void initializeViews(View view) {

        ImageView mIvWizard = (ImageView) view.findViewById(R.id.iv_wizard);

        String mUrl = getImageUrl();

        // A null address leaves the image view as the layout defines it, and Picasso is not asked
        // to load anything.
        if (mUrl != null) {
            Picasso.with(getActivity()).load(mUrl).into(mIvWizard);
        }
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract int getLayoutId();

    protected abstract String getImageUrl();
}
