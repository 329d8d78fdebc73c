/*
 * Acts as a Picasso image target for a Google Maps marker: when a bitmap arrives it becomes the
 * marker's icon, unless removeMarker has already run. The marker is made flat with a centered
 * anchor, so setRotation turns the icon about its middle. Equality and hash code come from the
 * wrapped marker, so two wrappers of the same marker count as one in sets and map keys. The
 * animation flags and the car type id are only stored and returned here.
 */
package com.welronex.widgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoMarker implements Target {
    Marker mMarker;
    private boolean mCleared;
    private boolean mLocationAnimationStarted;
    private boolean mRotationAnimationStarted;
    private int mCarTypeId;

    public PicassoMarker(Marker marker, int carType) {
        mMarker = marker;
        mMarker.setFlat(true);
        mMarker.setAnchor(0.5F, 0.5F);
        mCarTypeId = carType;
    }

    public int hashCode() {
        return this.mMarker.hashCode();
    }

    /**
     * Another PicassoMarker is equal when both wrap equal markers; any other object is unequal.
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof PicassoMarker) {
            com.google.android.gms.maps.model.Marker marker = ((PicassoMarker) object).mMarker;
            result = this.mMarker.equals(marker);
        }
        return result;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // mCleared keeps a load that completes after removal from touching the removed marker;
        // null bitmaps are skipped.
        if (!mCleared && bitmap != null) {
            mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            mMarker.setAnchor(.5f, .5f);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    public void setPosition(LatLng position) {
        mMarker.setPosition(position);
    }

    public void setRotation(float rotation) {
        mMarker.setRotation(rotation);
    }

    public LatLng getPosition() {
        return mMarker.getPosition();
    }

    public void removeMarker() {
        // Set before removal, so a later onBitmapLoaded does nothing.
        mCleared = true;
        mMarker.remove();
    }

    public Marker getMarker() {
        return mMarker;
    }

    public float getRotation() {
        return mMarker.getRotation();
    }

    public boolean isLocationAnimationStarted() {
        return mLocationAnimationStarted;
    }

    public void setLocationAnimationStarted(boolean locationAnimationStarted) {
        mLocationAnimationStarted = locationAnimationStarted;
    }

    public boolean isRotationAnimationStarted() {
        return mRotationAnimationStarted;
    }

    public void setRotationAnimationStarted(boolean rotationAnimationStarted) {
        mRotationAnimationStarted = rotationAnimationStarted;
    }

    public int getCarTypeId() {
        return mCarTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        mCarTypeId = carTypeId;
    }
}
