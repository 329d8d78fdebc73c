/*
 * Describes the accepted-order message for Gson: the "data" object maps onto the nested Data
 * class, whose snake_case JSON keys are bound by @SerializedName. Neither class has setters, so
 * every value comes from decoding a reply.
 */
package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;
import com.welronex.viewcontrollers.entities.DriverPosition;

/**
 * A driver accepted the order; the data is the order as the server holds it.
 */
public class AcceptedOrderTaxiResponse extends BaseWSResponse {

    /**
     * Stays null if the reply has no "data" key, so callers of getData() must handle null.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Order data the app builds its Order from. Destination coordinates of 0 mean no destination.
     */
    public static class Data {

        @SerializedName("id")
        private long id;

        @SerializedName("date")
        private String date;

        @SerializedName("driver_id")
        private long driverId;

        @SerializedName("car_type_id")
        private int carTypeId;

        /**
         * Gson decodes this key as a nested DriverPosition object; the field is null when the key
         * is missing.
         */
        @SerializedName("driver_position")
        private DriverPosition driverPosition;

        /**
         * Numeric keys missing from the JSON leave their fields at 0, since Gson does not set
         * absent keys.
         */
        @SerializedName("latitude")
        private double latitude;

        @SerializedName("longitude")
        private double longitude;

        @SerializedName("destination")
        private String destination;

        @SerializedName("destination_lat")
        private double destinationLat;

        @SerializedName("destination_lng")
        private double destinationLng;

        /**
         * Kept as an int; its values are not interpreted in this class.
         */
        @SerializedName("estimate_arrival_type")
        private int estimateArrivalType;

        /**
         * Time in whole seconds, e.g. 300 for a five-minute arrival.
         */
        @SerializedName("estimated_time_arrival_in_seconds")
        private int estimatedTimeArrivalInSeconds;

        /**
         * Distance in meters as a float, e.g. 1250.5 for about 1.25 km.
         */
        @SerializedName("estimated_distance_arrival_in_meters")
        private float estimatedDistanceArrivalInMeters;

        public long getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public long getDriverId() {
            return driverId;
        }

        public int getCarTypeId() {
            return carTypeId;
        }

        public DriverPosition getDriverPosition() {
            return driverPosition;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getDestination() {
            return destination;
        }

        public double getDestinationLat() {
            return destinationLat;
        }

        public double getDestinationLng() {
            return destinationLng;
        }

        public int getEstimateArrivalType() {
            return estimateArrivalType;
        }

        public int getEstimatedTimeArrivalInSeconds() {
            return estimatedTimeArrivalInSeconds;
        }

        public float getEstimatedDistanceArrivalInMeters() {
            return estimatedDistanceArrivalInMeters;
        }
    }
}
