package com.welronex.viewcontrollers.entities.listeners;

import com.google.android.gms.location.places.Place;

/**
 * Receives a Place object from the Google Play services places library.
 */
public interface OnPlaceRetrievedListener {

    /**
     * Occurs when place is successfully retrieved.
     *
     * @param place The retrieved place.
     */
    void onPlaceRetrieved(Place place);
}
