/*
 * Holds extra figures for an order, each read from its annotated JSON key: the order and fare-card
 * ids, mileage, time, cost, discount and fare, the driver's end coordinates and a map image
 * address.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtraDetails implements Serializable {

    /**
     * A long, so ids beyond the int range still fit.
     */
    @SerializedName("order_id")
    private long orderId;

    /**
     * Mileage, trip time, cost, discount and fare are strings, not numbers, so callers show or
     * parse them as received; for example, "12.5" stays text.
     */
    @SerializedName("total_mileage")
    private String totalMileage;

    @SerializedName("total_trip_time")
    private String totalTripTime;

    /**
     * Read from fk_fare_card_config_id; it is 0 when the key is missing, since nothing here sets
     * another default.
     */
    @SerializedName("fk_fare_card_config_id")
    private long fkFareCardConfigId;

    @SerializedName("trip_cost")
    private String tripCost;

    @SerializedName("trip_discount")
    private String tripDiscount;

    @SerializedName("trip_fare")
    private String tripFare;

    /**
     * The end coordinates are doubles that stay 0.0 when absent, the same value as a real point at
     * 0,0.
     */
    @SerializedName("driver_end_lat")
    private double driverEndLatitude;

    @SerializedName("driver_end_lng")
    private double driverEndLongitude;

    /**
     * Text from trip_map_image, stored as given; this class does not load it.
     */
    @SerializedName("trip_map_image")
    private String tripMapImageUrl;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getTotalTripTime() {
        return totalTripTime;
    }

    public void setTotalTripTime(String totalTripTime) {
        this.totalTripTime = totalTripTime;
    }

    public long getFkFareCardConfigId() {
        return fkFareCardConfigId;
    }

    public void setFkFareCardConfigId(long fkFareCardConfigId) {
        this.fkFareCardConfigId = fkFareCardConfigId;
    }

    public String getTripCost() {
        return tripCost;
    }

    public void setTripCost(String tripCost) {
        this.tripCost = tripCost;
    }

    public String getTripDiscount() {
        return tripDiscount;
    }

    public void setTripDiscount(String tripDiscount) {
        this.tripDiscount = tripDiscount;
    }

    public String getTripFare() {
        return tripFare;
    }

    public void setTripFare(String tripFare) {
        this.tripFare = tripFare;
    }

    public double getDriverEndLatitude() {
        return driverEndLatitude;
    }

    public void setDriverEndLatitude(double driverEndLatitude) {
        this.driverEndLatitude = driverEndLatitude;
    }

    public double getDriverEndLongitude() {
        return driverEndLongitude;
    }

    public void setDriverEndLongitude(double driverEndLongitude) {
        this.driverEndLongitude = driverEndLongitude;
    }

    public String getTripMapImageUrl() {
        return tripMapImageUrl;
    }

    public void setTripMapImageUrl(String tripMapImageUrl) {
        this.tripMapImageUrl = tripMapImageUrl;
    }
}
