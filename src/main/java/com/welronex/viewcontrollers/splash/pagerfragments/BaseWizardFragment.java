/*
 * Shows one image page whose layout and picture are chosen by a subclass. Creating the view
 * inflates the subclass layout, then Picasso loads the subclass drawable into the view with id
 * iv_wizard, so every subclass layout must contain that view.
 */
package com.welronex.viewcontrollers.splash.pagerfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public abstract class BaseWizardFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initializeViews(view);
        return view;
    }

    @Override
    protected void initializeViews(View view) {
        ImageView ivWizard = (ImageView) view.findViewById(R.id.iv_wizard);
        // NO_CACHE skips Picasso's memory-cache lookup, so the drawable is decoded again each time
        // the page view is created.
        Picasso.with(getActivity()).load(getImageResourceId()).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivWizard);
    }

    protected abstract int getLayoutId();
    protected abstract int getImageResourceId();

    @Override
    public void onClick(View v) {

    }
}
