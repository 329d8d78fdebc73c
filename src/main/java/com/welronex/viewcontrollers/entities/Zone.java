/*
 * Gson target for the zone that a point falls in: its name, country and city, and two values for
 * travel-time estimates. City is a small nested pair of id and name.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Service zone of a point, with the values used to estimate travel times.
 */
public class Zone implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("country")
    private Country country;

    @SerializedName("city")
    private City city;

    /**
     * Meters per second; 0 means unknown.
     */
    @SerializedName("average_speed")
    private float averageSpeed;

    /**
     * Factor applied to straight-line distances; 0 means none.
     */
    @SerializedName("distance_correction_factor")
    private float distanceCorrectionFactor;

    public String getName() {
        return name;
    }

    public Country getCountry() {
        return country;
    }

    public City getCity() {
        return city;
    }

    /**
     * A caller must check for 0 before dividing. For example, 1000 m at 10 m/s takes 100 s, but
     * float division by 0 gives Infinity.
     */
    public float getAverageSpeed() {
        return averageSpeed;
    }

    /**
     * For example, a factor of 1.3 turns a straight line of 1000 m into 1300 m; a value of 0 has
     * to be skipped, not multiplied by.
     */
    public float getDistanceCorrectionFactor() {
        return distanceCorrectionFactor;
    }

    public static class City implements Serializable {

        @SerializedName("id")
        private long id;

        @SerializedName("name")
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
