/*
 * Holds the score and review text that the client gives a ride, for Gson to write out. review has
 * a setter but no getter.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Rating the client gave a ride.
 */
public class Rating implements Serializable {

    @SerializedName("rating")
    private float rating;

    @SerializedName("review")
    private String review;

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setReview(String review) {
        this.review = review;
    }
}
