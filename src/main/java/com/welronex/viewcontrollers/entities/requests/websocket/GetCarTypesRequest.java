/*
 * Type 35 message that carries a point as data.latitude and data.longitude, both fixed in the
 * constructor.
 */
package com.welronex.viewcontrollers.entities.requests.websocket;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the car types around a point (type 35).
 */
public class GetCarTypesRequest extends BaseWSRequest {

    @SerializedName("data")
    private Data data;

    public GetCarTypesRequest(double latitude, double longitude) {
        super(35);
        data = new Data();
        data.latitude = latitude;
        data.longitude = longitude;
    }

    /**
     * The class is nested so the coordinates serialize inside the data object rather than beside
     * the fields of BaseWSRequest.
     */
    private static class Data {

        @SerializedName("latitude")
        private double latitude;

        @SerializedName("longitude")
        private double longitude;
    }
}
