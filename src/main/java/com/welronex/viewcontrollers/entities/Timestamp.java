package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Validity period of a voucher in epoch seconds; -1 means no bound.
 */
public class Timestamp implements Serializable {

    @SerializedName("from")
    private long from;

    @SerializedName("to")
    private long to;

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }
}
