/*
 * Wraps the JSON key favoriteAddresses as a list of DatabaseMapAddress; Gson leaves the list null,
 * not empty, when that key is missing.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data entity: Favorite Addresses.
 */
public class FavoriteAddresses {
    @SerializedName("favoriteAddresses")
    private ArrayList<DatabaseMapAddress> favoriteAddresses;

    public ArrayList<DatabaseMapAddress> getFavoriteAddresses() {
        return favoriteAddresses;
    }

    public void setFavoriteAddresses(ArrayList<DatabaseMapAddress> favoriteAddresses) {
        this.favoriteAddresses = favoriteAddresses;
    }
}
