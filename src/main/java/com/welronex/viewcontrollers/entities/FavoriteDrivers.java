/*
 * Wraps the JSON key favoriteDrivers as a list of Driver; Gson leaves it null, not empty, when the
 * key is absent.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data entity: Favorite Drivers
 */
public class FavoriteDrivers {
    @SerializedName("favoriteDrivers")
    private ArrayList<Driver> favoriteDrivers;

    public ArrayList<Driver> getFavoriteDrivers() {
        return favoriteDrivers;
    }

    public void setFavoriteDrivers(ArrayList<Driver> favoriteDrivers) {
        this.favoriteDrivers = favoriteDrivers;
    }
}
