/*
 * Top level of a Google Directions response, keeping only the routes array mapped to
 * GoogleDirectionsRoute; any other keys in the JSON are ignored.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data entity: Google Directions Response.
 */
public class GoogleDirectionsResponse {
    @SerializedName("routes")
    private ArrayList<GoogleDirectionsRoute> googleDirectionsRoutes;

    public ArrayList<GoogleDirectionsRoute> getGoogleDirectionsRoutes() {
        return googleDirectionsRoutes;
    }

    public void setGoogleDirectionsRoutes(ArrayList<GoogleDirectionsRoute> googleDirectionsRoutes) {
        this.googleDirectionsRoutes = googleDirectionsRoutes;
    }
}
