/*
 * Gson target for the pickup zone reply; the zone sits inside "data", and data and zone are each
 * null when the server leaves them out.
 */
package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;
import com.welronex.viewcontrollers.entities.Zone;

/**
 * The zone of the pickup point.
 */
public class PickUpZoneDetailsResponse extends BaseWSResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("zone")
        private Zone zone;

        public Zone getZone() {
            return zone;
        }
    }
}
