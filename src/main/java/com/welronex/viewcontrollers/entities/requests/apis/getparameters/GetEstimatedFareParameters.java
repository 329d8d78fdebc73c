package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

import com.google.android.gms.maps.model.LatLng;

/**
 * The start coordinates are required, while the end point is optional.
 */
public class GetEstimatedFareParameters extends BaseParameters {

    /**
     * Instantiates a GetEstimatedFareParameters
     *
     * @param carTypeId   The car type id to get the estimated fare
     * @param timeStamp   The time stamp
     * @param startLatLng The start location coordinates
     * @param endLatLng   The end location coordinates
     */
    public GetEstimatedFareParameters(long carTypeId, long timeStamp, LatLng startLatLng, LatLng endLatLng) {
        // Concatenating with "" gives decimal text, so a carTypeId of 3 becomes "3".
        addParameter("cartype_id", "" + carTypeId);
        addParameter("timestamp", "" + timeStamp);
        // startLatLng must not be null, because a null start throws a NullPointerException here.
        addParameter("start_lat", "" + startLatLng.latitude);
        addParameter("start_lng", "" + startLatLng.longitude);
        // Without an end point, end_lat and end_lng are left out entirely.
        if (endLatLng != null) {
            addParameter("end_lat", "" + endLatLng.latitude);
            addParameter("end_lng", "" + endLatLng.longitude);
        }
    }
}
