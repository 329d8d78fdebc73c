package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The client was dropped: the trip totals and whether the ride is already reviewed.
 */
public class DropClientResponse extends BaseWSResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("reviewed")
        private boolean reviewed;

        @SerializedName("trip_status")
        private TripStatus tripStatus;

        public boolean isReviewed() {
            return reviewed;
        }

        public TripStatus getTripStatus() {
            return tripStatus;
        }
    }
}
