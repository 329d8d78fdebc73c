/*
 * Holds one of the client's vouchers as parsed by Gson: id, title, description, a validity block
 * and a value block. Validity wraps a Timestamp period and a validForUse flag, and Value holds the
 * amount, type and currency as strings. Every class in this chain, Timestamp included, is
 * Serializable, so a voucher can be written whole with Java serialization.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A voucher of the client.
 */
public class Voucher implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("validity")
    private Validity validity;

    @SerializedName("value")
    private Value value;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Validity getValidity() {
        return validity;
    }

    public Value getValue() {
        return value;
    }

    public static class Validity implements Serializable {

        @SerializedName("timestamp")
        private Timestamp timestamp;

        /**
         * The flag is read as sent and is not worked out here from the timestamps.
         */
        @SerializedName("valid_for_use")
        private boolean validForUse;

        public Timestamp getTimestamp() {
            return timestamp;
        }

        public boolean isValidForUse() {
            return validForUse;
        }
    }

    /**
     * All three are shown as text as they come.
     */
    public static class Value implements Serializable {

        /**
         * amount is a String, not a number, so this class does no arithmetic on it.
         */
        @SerializedName("amount")
        private String amount;

        @SerializedName("type")
        private String type;

        @SerializedName("currency")
        private String currency;

        public String getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
