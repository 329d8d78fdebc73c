/*
 * Puts the map's own view inside a TouchableFrameLayout so that touches on the map can be
 * observed. getView returns the inner map view, not the wrapper. The touch accessors use the
 * wrapper created in onCreateView. Before that runs, getTouchEventAction returns -1, and the
 * listener getter and setter need the wrapper to exist.
 */
package com.welronex.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomSupportMapFragment extends SupportMapFragment {
    public View mOriginalContentView;
    public TouchableFrameLayout mTouchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new TouchableFrameLayout(getContext());
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }

    @Override
    public View getView() {
        return mOriginalContentView;
    }

    public int getTouchEventAction() {
        return mTouchView != null ? mTouchView.getTouchEventAction() : -1;
    }

    public TouchableFrameLayout.OnLayoutTouchListener getOnLayoutTouchListener() {
        return mTouchView.getOnLayoutTouchListener();
    }

    public void setOnLayoutTouchListener(TouchableFrameLayout.OnLayoutTouchListener onLayoutTouchListener) {
        mTouchView.setOnLayoutTouchListener(onLayoutTouchListener);
    }
}
