/*
 * Read-only Gson model of a ride's car, Serializable so it can be passed with the ride; both
 * strings are null when missing.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Car of a ride in the ride details.
 */
public class Car implements Serializable {

    @SerializedName("model")
    private String model;

    @SerializedName("plate_number")
    private String plateNumber;

    public String getModel() {
        return model;
    }

    public String getPlateNumber() {
        return plateNumber;
    }
}
