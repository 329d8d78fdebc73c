/*
 * Review body that ties a rating and a text to one driver and one order, each field filled by its
 * own setter.
 */
package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * A rating (1-5) and review of the driver of an order.
 */
public class SubmitDriverReviewRequest {

    @SerializedName("driver_id")
    private long driverId;

    @SerializedName("order_id")
    private long orderId;

    /**
     * The rating is a float, so half-star values such as 4.5 can be sent. Nothing in this class
     * limits it to 1-5.
     */
    @SerializedName("rating")
    private float rating;

    @SerializedName("review")
    private String review;

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setReview(String review) {
        this.review = review;
    }
}
