// Stand-in for Google Maps' Marker (the map renderer can't run here): keeps its position, rotation, icon,
// title, flatness and anchor, and leaves its map's marker list when removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> mMapMarkers;
    private LatLng mPosition;
    private float mRotation;
    private BitmapDescriptor mIcon;
    private final String mTitle;
    private boolean mFlat;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;

    /**
     * Made by GoogleMap.addMarker; mapMarkers is the map's list of markers.
     */
    public Marker(MarkerOptions options, Collection<Marker> mapMarkers) {
        mMapMarkers = mapMarkers;
        mPosition = options.mPosition;
        mRotation = options.mRotation;
        mIcon = options.mIcon;
        mTitle = options.mTitle;
        mFlat = options.mFlat;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setFlat(boolean flat) {
        mFlat = flat;
    }

    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    public void remove() {
        mMapMarkers.remove(this);
    }
}
