/*
 * Holds two Driver lists read from one JSON object, under the keys favoriteDrivers and
 * currentDrivers; either stays null when its key is missing.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data entity: Promoted drivers.
 */
public class PromotedDrivers {
    /**
     * Same wire key as FavoriteDrivers uses, so the same JSON array can be parsed into either
     * class.
     */
    @SerializedName("favoriteDrivers")
    ArrayList<Driver> favoriteDrivers;
    @SerializedName("currentDrivers")
    ArrayList<Driver> currentDrivers;

    public ArrayList<Driver> getFavoriteDrivers() {
        return favoriteDrivers;
    }

    public void setFavoriteDrivers(ArrayList<Driver> favoriteDrivers) {
        this.favoriteDrivers = favoriteDrivers;
    }

    public ArrayList<Driver> getCurrentDrivers() {
        return currentDrivers;
    }

    public void setCurrentDrivers(ArrayList<Driver> currentDrivers) {
        this.currentDrivers = currentDrivers;
    }
}
