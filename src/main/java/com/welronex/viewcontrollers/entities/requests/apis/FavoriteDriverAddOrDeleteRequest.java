package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Adds a driver to, or removes one from, the client's favourites.
 */
public class FavoriteDriverAddOrDeleteRequest {

    @SerializedName("driver_id")
    private long driverId;

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }
}
