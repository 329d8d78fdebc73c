/*
 * Gson target for a driver's latitude and longitude. It is Serializable so it can be written along
 * with an Order, which holds one as a field.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Position of the driver of an order.
 */
public class DriverPosition implements Serializable {

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
