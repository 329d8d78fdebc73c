/*
 * Base for the wizard slides. onCreateView inflates the layout a subclass names, then
 * initializeViews has Picasso load that subclass's image into the layout's iv_wizard view, which
 * every subclass layout must contain.
 */
package com.welronex.viewcontrollers.fragments.splashfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welronex.R;
import com.welronex.viewcontrollers.fragments.BaseFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public abstract class BaseWizardFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here, because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initializeViews(rootView);
        return rootView;
    }

    @Override
    protected void initializeViews(View view) {
        ImageView iv = (ImageView) view.findViewById(R.id.iv_wizard);
        // NO_CACHE skips Picasso's memory cache, so the slide image is decoded again each time the
        // view is created.
        Picasso.with(getActivity()).load(getImageResourceId()).memoryPolicy(MemoryPolicy.NO_CACHE).into(iv);
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract int getLayoutId();

    protected abstract int getImageResourceId();
}
