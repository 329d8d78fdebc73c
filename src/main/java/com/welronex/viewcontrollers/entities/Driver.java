/*
 * Extends User with a driver's location, car, company, document photo fields, rating and favorite
 * flag, each mapped from the JSON key in its annotation. The constructor sets placeholder values.
 * The car type is held both as an id and as a nested CarType object, and no setter keeps the two
 * in step.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Driver extends User implements Serializable {

    @SerializedName("indicative")
    private String indicative;

    @SerializedName("city")
    private String city;

    @SerializedName("company")
    private String company;

    @SerializedName("registration_number")
    private String registrationNumber;

    @SerializedName("taxi")
    private int taxi;

    /**
     * The five photo fields are plain strings stored as given; this class neither loads nor checks
     * them.
     */
    @SerializedName("driver_id_photo")
    private String driverIdPhotoUri;

    @SerializedName("driver_license_photo")
    private String driverLicensePhotoUri;

    @SerializedName("authority_license_photo")
    private String authorityLicensePhotoUri;

    @SerializedName("taxi_driver_certificate_photo")
    private String taxiDriverCertificatePhotoUri;

    @SerializedName("taxi_license_number_photo")
    private String taxiLicenseNumberPhotoUri;

    @SerializedName("car_model")
    private String carModel;

    @SerializedName("view")
    private String view;

    /**
     * The average rating arrives as a string and is never parsed here, so callers must convert it,
     * for example "4.5" to 4.5, before comparing ratings.
     */
    @SerializedName("rating_avg")
    private String ratingAverage;

    @SerializedName("cartype_id")
    private int carTypeId;

    /**
     * Unlike the other keys this one is camelCase, isFavorite. It must match the JSON exactly, or
     * the flag stays false.
     */
    @SerializedName("isFavorite")
    private boolean isFavorite;

    /**
     * Coordinates stay 0.0 when the JSON has no lat or lng, which is a real point, so a missing
     * position cannot be told from one at 0,0.
     */
    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    /**
     * A nested object read from carType, separate from carTypeId. Setting one does not change the
     * other, so the two can disagree.
     */
    @SerializedName("carType")
    private CarType carType;

    /**
     * Sets the id and carTypeId to -1 and the rating to "0.0", so an unfilled driver, or JSON that
     * lacks those keys, reads as these values rather than 0 or null.
     */
    public Driver() {
        setId(-1l);
        setCarTypeId(-1);
        setRatingAverage("0.0");
    }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLatitude() { return latitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public double getLongitude() { return longitude; }

    public int getTaxi() {
        return taxi;
    }

    public void setTaxi(int taxi) {
        this.taxi = taxi;
    }

    public String getDriverIdPhotoUri() {
        return driverIdPhotoUri;
    }

    public void setDriverIdPhotoUri(String driverIdPhotoUri) {
        this.driverIdPhotoUri = driverIdPhotoUri;
    }

    public String getDriverLicensePhotoUri() {
        return driverLicensePhotoUri;
    }

    public void setDriverLicensePhotoUri(String driverLicensePhotoUri) {
        this.driverLicensePhotoUri = driverLicensePhotoUri;
    }

    public String getAuthorityLicensePhotoUri() {
        return authorityLicensePhotoUri;
    }

    public void setAuthorityLicensePhotoUri(String authorityLicensePhotoUri) {
        this.authorityLicensePhotoUri = authorityLicensePhotoUri;
    }

    public String getTaxiDriverCertificatePhotoUri() {
        return taxiDriverCertificatePhotoUri;
    }

    public void setTaxiDriverCertificatePhotoUri(String taxiDriverCertificatePhotoUri) {
        this.taxiDriverCertificatePhotoUri = taxiDriverCertificatePhotoUri;
    }

    public String getTaxiLicenseNumberPhotoUri() {
        return taxiLicenseNumberPhotoUri;
    }

    public void setTaxiLicenseNumberPhotoUri(String taxiLicenseNumberPhotoUri) {
        this.taxiLicenseNumberPhotoUri = taxiLicenseNumberPhotoUri;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getIndicative() {
        return indicative;
    }

    public void setIndicative(String indicative) {
        this.indicative = indicative;
    }

    public String getRatingAverage() {
        return ratingAverage;
    }

    public void setRatingAverage(String ratingAverage) {
        this.ratingAverage = ratingAverage;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public CarType getCarType() {
        return carType;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }
}
