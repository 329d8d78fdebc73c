/*
 * Type 42 message that nests the pickup address object under data.start, with the car type id
 * beside it. The constructor sets everything.
 */
package com.welronex.viewcontrollers.entities.requests.websocket;

import com.google.gson.annotations.SerializedName;
import com.welronex.viewcontrollers.entities.MapAddress;

/**
 * Asks for the zone of the pickup point for a car type (type 42).
 */
public class GetPickUpZoneDetailsRequest extends BaseWSRequest {

    @SerializedName("data")
    private Data data;

    public GetPickUpZoneDetailsRequest(MapAddress start, int carTypeId) {
        super(42);
        data = new Data();
        data.start = start;
        data.carTypeId = carTypeId;
    }

    private static class Data {

        /**
         * The whole MapAddress is serialized here, with the fields Gson finds in it.
         */
        @SerializedName("start")
        private MapAddress start;

        @SerializedName("car_type_id")
        private int carTypeId;
    }
}
