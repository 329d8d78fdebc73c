package com.welronex.viewcontrollers.entities.listeners;

import android.location.Location;

/**
 * Receives each new user location as an Android Location object.
 */
public interface OnLocationUpdateListener {

    /**
     * Occurs when the user location is updated.
     */
    void onUpdate(Location location);
}
