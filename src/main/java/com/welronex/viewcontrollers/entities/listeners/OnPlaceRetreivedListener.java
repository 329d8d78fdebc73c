/*
 * Callback that delivers a single Place from the Google Play services Places API.
 */
package com.welronex.viewcontrollers.entities.listeners;

import com.google.android.gms.location.places.Place;

public interface OnPlaceRetreivedListener {
    void onPlaceRetrieved(Place place);
}
