package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Car type with the cars of that type available near the pickup point.
 */
public class CarType implements Serializable {

    @SerializedName("cartype_id")
    private int carTypeId;

    /**
     * Display name of the type.
     */
    @SerializedName("car_type")
    private String carType;

    @SerializedName("availables")
    private ArrayList<Available> availables;

    @SerializedName("estimation")
    private Estimation estimation;

    /**
     * Minutes computed by the app, so it has no SerializedName; the server does not send it.
     */
    private float estimatedTimeArrival;

    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public ArrayList<Available> getAvailables() {
        return availables;
    }

    public Estimation getEstimation() {
        return estimation;
    }

    public void setEstimatedTimeArrival(float estimatedTimeArrival) {
        this.estimatedTimeArrival = estimatedTimeArrival;
    }

    /**
     * One available car and its last known position.
     */
    public static class Available implements Serializable {

        @SerializedName("driver_id")
        private long driverId;

        @SerializedName("lat")
        private double latitude;

        @SerializedName("lng")
        private double longitude;

        @SerializedName("bearing")
        private float bearing;

        @SerializedName("has_bearing")
        private boolean hasBearing;

        @SerializedName("speed")
        private float speed;

        public long getDriverId() {
            return driverId;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public float getBearing() {
            return bearing;
        }

        public boolean isHasBearing() {
            return hasBearing;
        }

        public float getSpeed() {
            return speed;
        }
    }

    /**
     * How the arrival time is found: 1 given by the server, 2 Google directions, 3 in the app.
     */
    public static class Estimation implements Serializable {

        @SerializedName("estimated_arrival_type")
        private int estimatedArrivalType;

        @SerializedName("estimated_time_arrival")
        private long estimatedTimeArrivalInSeconds;

        public int getEstimatedArrivalType() {
            return estimatedArrivalType;
        }

        public long getEstimatedTimeArrivalInSeconds() {
            return estimatedTimeArrivalInSeconds;
        }
    }
}
