/*
 * Holds a distance as display text plus a whole number from the JSON key value, kept as a long in
 * valueInMeters.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

public class Distance {

    @SerializedName("text")
    private String text;

    @SerializedName("value")
    private long valueInMeters;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getValueInMeters() {
        return valueInMeters;
    }

    public void setValueInMeters(long valueInMeters) {
        this.valueInMeters = valueInMeters;
    }
}
