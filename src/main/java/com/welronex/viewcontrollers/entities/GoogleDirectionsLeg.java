/*
 * Gson target for a leg's distance and duration objects; either getter returns null when the leg
 * JSON lacks that key.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One leg of a Google Directions route.
 */
public class GoogleDirectionsLeg {

    @SerializedName("distance")
    private Distance distance;

    @SerializedName("duration")
    private Duration duration;

    public Distance getDistance() {
        return distance;
    }

    public Duration getDuration() {
        return duration;
    }
}
