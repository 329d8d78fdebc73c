/*
 * One route of a Google Directions response, keeping only its legs array; the list is null when
 * the route JSON has no legs key.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data entity: Google Directions Route.
 */
public class GoogleDirectionsRoute {
    @SerializedName("legs")
    private ArrayList<GoogleDirectionsLeg> googleDirectionsLegs;

    public ArrayList<GoogleDirectionsLeg> getGoogleDirectionsLegs() {
        return googleDirectionsLegs;
    }

    public void setGoogleDirectionsLegs(ArrayList<GoogleDirectionsLeg> googleDirectionsLegs) {
        this.googleDirectionsLegs = googleDirectionsLegs;
    }
}
