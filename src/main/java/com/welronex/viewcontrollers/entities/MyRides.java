/*
 * Gson target for the ride history reply; getOrders returns the parsed list of Order objects, or
 * null if the orders key is missing.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the ride history request.
 */
public class MyRides {

    @SerializedName("orders")
    private ArrayList<Order> orders;

    public ArrayList<Order> getOrders() {
        return orders;
    }
}
