/*
 * Carries a looked-up map point: its coordinates plus the address text and its country, city,
 * apartment and building parts. Unlike the reply classes, every field has a setter, so the app can
 * fill an instance field by field, and Gson uses the same @SerializedName keys when it writes the
 * object out as when it reads it. A field that is never set stays null, or 0.0 for the
 * coordinates.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Address of a point on the map, as looked up for the pickup or destination point. Sent as is
 * when the point is saved as a favourite.
 */
public class MapAddress implements Serializable {

    /**
     * Primitive doubles: if the coordinates are never set, both hold 0.0, not null.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("address")
    private String address;

    /**
     * The country code and the country name are stored separately, so setting one does not update
     * the other.
     */
    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("country_name")
    private String countryName;

    @SerializedName("city_name")
    private String cityName;

    /**
     * The apartment number and building are plain strings, written under apartment_number and
     * building when they are set.
     */
    @SerializedName("apartment_number")
    private String apartmentNumber;

    @SerializedName("building")
    private String building;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public void setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }
}
