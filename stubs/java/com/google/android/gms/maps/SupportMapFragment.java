// Stand-in for Google Maps' SupportMapFragment (the map renderer can't run here): shows a plain view in the
// map's place and hands its GoogleMap to getMapAsync's callbacks on the main thread once that view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();
    private final List<OnMapReadyCallback> mWaitingCallbacks = new ArrayList<>();
    private View mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new View(inflater.getContext());
        // The colour of an empty map.
        mMapView.setBackgroundColor(0xFFE8E4DC);
        for (OnMapReadyCallback callback : mWaitingCallbacks) {
            callBack(callback);
        }
        mWaitingCallbacks.clear();
        return mMapView;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMapView == null) {
            mWaitingCallbacks.add(callback);
        } else {
            callBack(callback);
        }
    }

    private void callBack(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }
}
