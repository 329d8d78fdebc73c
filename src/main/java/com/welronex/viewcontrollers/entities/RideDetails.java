/*
 * Maps a ride record from JSON, where all the ride data sits inside a single object under the key
 * order and is reached through getDetails. Gson fills each field from its @SerializedName key,
 * leaving missing objects null and missing numbers at zero. Details nests Fare and TripStats, and
 * Fare nests PricingDetails. This Fare is a separate type from the top-level Fare entity in the
 * same package, even though both have the same simple name.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data entity: Ride Details.
 */
public class RideDetails implements Serializable {
    /**
     * The Java name details differs from the wire key order; getDetails returns null when the
     * response has no order key.
     */
    @SerializedName("order")
    private Details details;

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    /**
     * Static, so Gson can create it without an outer RideDetails instance.
     */
    public static class Details implements Serializable {
        @SerializedName("order_id")
        private long orderId;
        /**
         * status and state are separate free-form strings; nothing here limits their values or
         * links one to the other.
         */
        @SerializedName("status")
        private String status;
        @SerializedName("state")
        private String state;
        /**
         * Java serialization of a Details also writes these referenced objects, so it succeeds
         * only if Location, Driver, Car and Rating implement Serializable or the fields are null.
         */
        @SerializedName("start_location")
        private Location startLocation;
        @SerializedName("end_location")
        private Location endLocation;
        @SerializedName("trip_stats")
        private TripStats tripStats;
        @SerializedName("driver")
        private Driver driver;
        @SerializedName("car")
        private Car car;
        /**
         * Resolves to the nested Details.Fare, which hides the top-level Fare entity inside this
         * class; reaching the outer one here requires its fully qualified name.
         */
        @SerializedName("fare")
        private Fare fare;
        /**
         * The Java name is singular but the key is ratings; a single Rating object is expected, so
         * a JSON array under this key would not map onto it.
         */
        @SerializedName("ratings")
        private Rating rating;

        public long getOrderId() {
            return this.orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public String getStatus() {
            return this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getState() {
            return this.state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public Location getStartLocation() {
            return this.startLocation;
        }

        public void setStartLocation(Location startLocation) {
            this.startLocation = startLocation;
        }

        public Location getEndLocation() {
            return this.endLocation;
        }

        public void setEndLocation(Location endLocation) {
            this.endLocation = endLocation;
        }

        public TripStats getTripStats() {
            return this.tripStats;
        }

        public void setTripStats(TripStats tripStats) {
            this.tripStats = tripStats;
        }

        public Driver getDriver() {
            return this.driver;
        }

        public void setDriver(Driver driver) {
            this.driver = driver;
        }

        public Car getCar() {
            return this.car;
        }

        public void setCar(Car car) {
            this.car = car;
        }

        public Fare getFare() {
            return this.fare;
        }

        public void setFare(Fare fare) {
            this.fare = fare;
        }

        public Rating getRating() {
            return this.rating;
        }

        public void setRating(Rating rating) {
            this.rating = rating;
        }

        /**
         * Holds the ride's charge fields, which are stored independently: no method here derives
         * one from another, so a cost of 10 with a discount of 2 gives a totalFare of 8 only if
         * the server sends 8.
         */
        public static class Fare implements Serializable {
            @SerializedName("currency")
            private String currency;
            /**
             * payment is a text label and paymentMethodId an int, and the two are not checked
             * against each other; the id is 0 when its key is missing.
             */
            @SerializedName("payment")
            private String payment;
            @SerializedName("payment_method_id")
            private int paymentMethodId;
            @SerializedName("cost")
            private float cost;
            @SerializedName("total_fare")
            private float totalFare;
            @SerializedName("discount")
            private float discount;
            /**
             * The Java name promoCode maps to the all-lowercase key promocode; it is null when no
             * promo code was sent.
             */
            @SerializedName("promocode")
            private String promoCode;
            @SerializedName("pricing_details")
            private PricingDetails pricingDetails;

            public String getCurrency() {
                return this.currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public String getPayment() {
                return this.payment;
            }

            public void setPayment(String payment) {
                this.payment = payment;
            }

            public int getPaymentMethodId() {
                return this.paymentMethodId;
            }

            public void setPaymentMethodId(int paymentMethodId) {
                this.paymentMethodId = paymentMethodId;
            }

            public float getCost() {
                return this.cost;
            }

            public void setCost(float cost) {
                this.cost = cost;
            }

            public float getDiscount() {
                return this.discount;
            }

            public void setDiscount(float discount) {
                this.discount = discount;
            }

            public float getTotalFare() {
                return this.totalFare;
            }

            public void setTotalFare(float totalFare) {
                this.totalFare = totalFare;
            }

            public String getPromoCode() {
                return this.promoCode;
            }

            public void setPromoCode(String promoCode) {
                this.promoCode = promoCode;
            }

            public PricingDetails getPricingDetails() {
                return this.pricingDetails;
            }

            public void setPricingDetails(PricingDetails pricingDetails) {
                this.pricingDetails = pricingDetails;
            }

            /**
             * Carries the same rate keys as the top-level FareDetails, plus fare_card_config_id
             * but without currency or details_url, so code cannot be shared between the two
             * classes by type.
             */
            public static class PricingDetails implements Serializable {
                /**
                 * Defaults to 0 when the key is absent, which cannot be told apart from a real id
                 * of 0.
                 */
                @SerializedName("fare_card_config_id")
                private long fareCardConfigId;
                @SerializedName("base_fee")
                private float baseFee;
                @SerializedName("cost_per_min")
                private float costPerMin;
                @SerializedName("cost_per_km")
                private float costPerKm;
                @SerializedName("cost_per_idle_min")
                private float costPerIdleMin;
                @SerializedName("extra_fee")
                private float extraFee;
                @SerializedName("min_fee")
                private float minFee;

                public long getFareCardConfigId() {
                    return this.fareCardConfigId;
                }

                public void setFareCardConfigId(long fareCardConfigId) {
                    this.fareCardConfigId = fareCardConfigId;
                }

                public float getBaseFee() {
                    return this.baseFee;
                }

                public void setBaseFee(float baseFee) {
                    this.baseFee = baseFee;
                }

                public float getCostPerMin() {
                    return this.costPerMin;
                }

                public void setCostPerMin(float costPerMin) {
                    this.costPerMin = costPerMin;
                }

                public float getCostPerIdleMin() {
                    return this.costPerIdleMin;
                }

                public void setCostPerIdleMin(float costPerIdleMin) {
                    this.costPerIdleMin = costPerIdleMin;
                }

                public float getCostPerKm() {
                    return this.costPerKm;
                }

                public void setCostPerKm(float costPerKm) {
                    this.costPerKm = costPerKm;
                }

                public float getExtraFee() {
                    return this.extraFee;
                }

                public void setExtraFee(float extraFee) {
                    this.extraFee = extraFee;
                }

                public float getMinFee() {
                    return this.minFee;
                }

                public void setMinFee(float minFee) {
                    this.minFee = minFee;
                }
            }
        }

        /**
         * The JSON keys fix the units: seconds for duration and idle time, kilometres for
         * distance. A duration of 90 stays 90 here and becomes 1.5 minutes only when a caller
         * divides it by 60.
         */
        public static class TripStats implements Serializable {
            @SerializedName("duration_seconds")
            private long durationInSeconds;
            /**
             * A float distance beside whole-second long times; each value is stored exactly as
             * parsed, with no rounding here.
             */
            @SerializedName("distance_km")
            private float distanceInKilometers;
            @SerializedName("idle_time_seconds")
            private long idleTimeInSeconds;

            public long getDurationInSeconds() {
                return this.durationInSeconds;
            }

            public void setDurationInSeconds(long durationInSeconds) {
                this.durationInSeconds = durationInSeconds;
            }

            public float getDistanceInKilometers() {
                return this.distanceInKilometers;
            }

            public void setDistanceInKilometers(float distanceInKilometers) {
                this.distanceInKilometers = distanceInKilometers;
            }

            public long getIdleTimeInSeconds() {
                return this.idleTimeInSeconds;
            }

            public void setIdleTimeInSeconds(long idleTimeInSeconds) {
                this.idleTimeInSeconds = idleTimeInSeconds;
            }
        }
    }
}
