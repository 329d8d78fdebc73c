/*
 * Every field is filled by Gson from its key and only getters exist, so a value missing from the
 * reply reads as 0 or null. Serializable lets the whole object be put into a Bundle as one value.
 */
package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fare and trip totals of a finished ride, passed to the receipt in a Bundle.
 */
public class TripStatus implements Serializable {

    @SerializedName("total_fare")
    private float totalFare;

    @SerializedName("cost")
    private float cost;

    @SerializedName("currency")
    private String currency;

    /**
     * Discount and promo code are separate keys. Nothing here relates them to cost or totalFare,
     * so any sum is up to the reader.
     */
    @SerializedName("discount")
    private float discount;

    @SerializedName("promo_code")
    private String promoCode;

    @SerializedName("total_distance")
    private float totalDistance;

    @SerializedName("trip_duration")
    private float tripDuration;

    public float getTotalFare() {
        return totalFare;
    }

    public float getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    public float getDiscount() {
        return discount;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public float getTripDuration() {
        return tripDuration;
    }
}
