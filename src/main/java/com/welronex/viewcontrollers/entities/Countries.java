/*
 * Gson target for the countries reply; getCountries returns the parsed list, or null when the
 * countries key is absent.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the countries request.
 */
public class Countries {

    @SerializedName("countries")
    private ArrayList<Country> countries;

    public ArrayList<Country> getCountries() {
        return countries;
    }
}
