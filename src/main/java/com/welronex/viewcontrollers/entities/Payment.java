/*
 * Holds a payment choice as an id and a display name. Both have setters, so the app can build the
 * choices in code as well as parse them with Gson.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Payment choice of the place-order screen: 0 cash, 2 corporate, 4 wallet.
 */
public class Payment {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
