/*
 * Holds one country as Gson parses it from the server's JSON, with its nested payment methods and
 * quick top-up amounts. Each field maps to the JSON key in its @SerializedName annotation, and the
 * class has only getters, so an instance cannot be changed through its methods after parsing. It
 * implements Serializable, as do PaymentMethod and its gateway class, so a whole Country can be
 * written with Java serialization.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Country with its phone, currency and wallet settings.
 */
public class Country implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    /**
     * Image URL.
     */
    @SerializedName("flag")
    private String flag;

    /**
     * E.g. "+254".
     */
    @SerializedName("phone_code")
    private String phoneCode;

    @SerializedName("phone_format_example")
    private String phoneFormatExample;

    /**
     * Primitive doubles, so if the reply leaves out a coordinate Gson leaves it at 0.0.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("currency")
    private String currency;

    @SerializedName("payment_methods")
    private ArrayList<PaymentMethod> paymentMethods;

    /**
     * Amounts offered as one-tap top-ups.
     */
    @SerializedName("wallet_quick_top_ups")
    private ArrayList<Integer> walletQuickTopUps;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getPhoneFormatExample() {
        return phoneFormatExample;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCurrency() {
        return currency;
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes it for everyone holding
     * this Country.
     */
    public ArrayList<Integer> getWalletQuickTopUps() {
        return walletQuickTopUps;
    }
}
