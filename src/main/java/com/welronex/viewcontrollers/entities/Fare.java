/*
 * Models a fare quote as three separately nullable parts (a trip estimate, a price estimate and a
 * rate breakdown), each filled by Gson from the JSON key in its @SerializedName annotation. The
 * nested classes are static, so Gson can create and fill each one without an enclosing Fare. Fare
 * and all three nested types implement Serializable, so a Fare built only from these types can go
 * through Java serialization as one object graph. Getters return the stored references and setters
 * store what they are given, with no copying or validation.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data entity: Fare.
 */
public class Fare implements Serializable {
    /**
     * Null after parsing if the JSON has no tripEstimate key; the other two parts behave the same
     * way.
     */
    @SerializedName("tripEstimate")
    private TripEstimate tripEstimate;
    @SerializedName("fareEstimate")
    private FareEstimate fareEstimate;
    @SerializedName("fareDetails")
    private FareDetails fareDetails;

    public FareDetails getFareDetails() {
        return fareDetails;
    }

    public void setFareDetails(FareDetails fareDetails) {
        this.fareDetails = fareDetails;
    }

    public FareEstimate getFareEstimate() {
        return this.fareEstimate;
    }

    public void setFareEstimate(FareEstimate fareEstimate) {
        this.fareEstimate = fareEstimate;
    }

    public TripEstimate getTripEstimate() {
        return this.tripEstimate;
    }

    public void setTripEstimate(TripEstimate tripEstimate) {
        this.tripEstimate = tripEstimate;
    }

    public static class TripEstimate implements Serializable {
        /**
         * The wire key carType_id differs in style from the Java name, so the field can be renamed
         * safely but changing the annotation value breaks parsing.
         */
        @SerializedName("carType_id")
        private long carTypeId;
        /**
         * Distance, duration and idle time are stored as the server sends them, with no unit
         * conversion.
         */
        @SerializedName("distance")
        private double distance;
        @SerializedName("duration")
        private double duration;
        @SerializedName("idleTime")
        private double idleTime;
        /**
         * Kept as a raw long; nothing here converts it or checks its range.
         */
        @SerializedName("timeStamp")
        private long timeStamp;

        public long getCarTypeId() {
            return this.carTypeId;
        }

        public void setCarTypeId(long carTypeId) {
            this.carTypeId = carTypeId;
        }

        public double getDistance() {
            return this.distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getDuration() {
            return this.duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public double getIdleTime() {
            return this.idleTime;
        }

        public void setIdleTime(double idleTime) {
            this.idleTime = idleTime;
        }

        public long getTimeStamp() {
            return this.timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }
    }

    public static class FareEstimate implements Serializable {
        /**
         * This currency is separate from the one in FareDetails, and nothing here keeps the two in
         * agreement.
         */
        @SerializedName("currency")
        private String currency;
        /**
         * value1 and value2 are two independent floats; nothing here enforces any order or
         * relation between them.
         */
        @SerializedName("value1")
        private float value1;
        @SerializedName("value2")
        private float value2;

        public float getValue1() {
            return this.value1;
        }

        public void setValue1(float value1) {
            this.value1 = value1;
        }

        public float getValue2() {
            return this.value2;
        }

        public void setValue2(float value2) {
            this.value2 = value2;
        }

        public String getCurrency() {
            return this.currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }

    public static class FareDetails implements Serializable {
        /**
         * Keys in this class use snake_case, unlike the camelCase keys of Fare and TripEstimate,
         * so copying key names between them breaks the mapping.
         */
        @SerializedName("details_url")
        private String detailsUrl;
        @SerializedName("currency")
        private String currency;
        /**
         * Each fee and rate defaults to 0 when its key is missing, so a parsed zero cannot be told
         * apart from an absent value.
         */
        @SerializedName("extra_fee")
        private float extraFee;
        @SerializedName("cost_per_idle_min")
        private float costPerIdleMin;
        @SerializedName("cost_per_km")
        private float costPerKm;
        @SerializedName("cost_per_min")
        private float costPerMin;
        @SerializedName("min_fee")
        private float minFee;
        @SerializedName("base_fee")
        private float baseFee;

        public float getBaseFee() {
            return this.baseFee;
        }

        public void setBaseFee(float baseFee) {
            this.baseFee = baseFee;
        }

        public float getMinFee() {
            return this.minFee;
        }

        public void setMinFee(float minFee) {
            this.minFee = minFee;
        }

        public float getCostPerMin() {
            return this.costPerMin;
        }

        public void setCostPerMin(float costPerMin) {
            this.costPerMin = costPerMin;
        }

        public float getCostPerKm() {
            return this.costPerKm;
        }

        public void setCostPerKm(float costPerKm) {
            this.costPerKm = costPerKm;
        }

        public float getCostPerIdleMin() {
            return this.costPerIdleMin;
        }

        public void setCostPerIdleMin(float costPerIdleMin) {
            this.costPerIdleMin = costPerIdleMin;
        }

        public float getExtraFee() {
            return this.extraFee;
        }

        public void setExtraFee(float extraFee) {
            this.extraFee = extraFee;
        }

        public String getCurrency() {
            return this.currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getDetailsUrl() {
            return this.detailsUrl;
        }

        public void setDetailsUrl(String detailsUrl) {
            this.detailsUrl = detailsUrl;
        }
    }
}
