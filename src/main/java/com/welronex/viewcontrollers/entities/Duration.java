/*
 * Holds a duration as display text plus a whole number from the JSON key value, kept as a long in
 * valueInSeconds.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

public class Duration {

    @SerializedName("text")
    private String text;

    @SerializedName("value")
    private long valueInSeconds;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getValueInSeconds() {
        return valueInSeconds;
    }

    public void setValueInSeconds(long valueInSeconds) {
        this.valueInSeconds = valueInSeconds;
    }
}
