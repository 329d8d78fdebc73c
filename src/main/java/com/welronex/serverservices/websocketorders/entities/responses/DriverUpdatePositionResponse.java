/*
 * Holds one driver position update from the websocket, read by Gson into the nested Data object
 * through the SerializedName keys. Data holds the car's coordinates, heading and speed, plus an
 * arrival estimate whose source is given by estimateArrivalType. Only the position, heading and
 * speed fields have setters. So a Data built in the app can move the marker, while its estimate
 * fields stay at their Java defaults of 0.
 */
package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The driver's position, heading and speed, with the estimate of the arrival at the pickup.
 */
public class DriverUpdatePositionResponse extends BaseWSResponse {

    /**
     * Null when the message arrives without a "data" object, so callers must check it before
     * reading.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Also built in the app to move the car marker to a local GPS fix.
     */
    public static class Data {

        @SerializedName("latitude")
        private double latitude;

        @SerializedName("longitude")
        private double longitude;

        @SerializedName("bearing")
        private int bearing;

        /**
         * When false, bearing holds no usable heading. An absent key leaves this false and bearing
         * at 0.
         */
        @SerializedName("has_bearing")
        private boolean hasBearing;

        @SerializedName("speed")
        private int speed;

        /**
         * 1: the estimate below comes from the server, 2: from Google directions, 3: in-app.
         */
        @SerializedName("estimate_arrival_type")
        private int estimateArrivalType;

        @SerializedName("estimated_distance_arrival_in_meters")
        private float estimatedDistanceArrivalInMeters;

        /**
         * Whole seconds, next to the distance in meters. Both stay 0 when their keys are absent,
         * and that cannot be told apart from a real zero.
         */
        @SerializedName("estimated_time_arrival_in_seconds")
        private int estimatedTimeArrivalInSeconds;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public int getBearing() {
            return bearing;
        }

        public void setBearing(int bearing) {
            this.bearing = bearing;
        }

        public boolean isHasBearing() {
            return hasBearing;
        }

        public void setHasBearing(boolean hasBearing) {
            this.hasBearing = hasBearing;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getEstimateArrivalType() {
            return estimateArrivalType;
        }

        public float getEstimatedDistanceArrivalInMeters() {
            return estimatedDistanceArrivalInMeters;
        }

        public int getEstimatedTimeArrivalInSeconds() {
            return estimatedTimeArrivalInSeconds;
        }
    }
}
