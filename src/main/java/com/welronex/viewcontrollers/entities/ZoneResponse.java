package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the zone details request.
 */
public class ZoneResponse {

    @SerializedName("zone")
    private Zone zone;

    public Zone getZone() {
        return zone;
    }
}
