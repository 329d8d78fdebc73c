/*
 * Gson target for a wallet: its id, its balance as a float and the Country it belongs to. None of
 * these can change through the class's methods, and the country is Serializable along with it.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wallet of the client in one country.
 */
public class Wallet implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("balance")
    private float balance;

    @SerializedName("country")
    private Country country;

    public long getId() {
        return id;
    }

    public float getBalance() {
        return balance;
    }

    public Country getCountry() {
        return country;
    }
}
