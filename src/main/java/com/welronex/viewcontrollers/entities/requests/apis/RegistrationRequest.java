/*
 * Registration body filled by one setter per field and serialized by Gson under snake_case keys.
 * The names, phone, email and password come from the form. The device id, an optional referral and
 * the country go with them.
 */
package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Email registration. The phone number is "code-number"; referral and country id may be null.
 */
public class RegistrationRequest {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Holds the dialling code and the number joined by a hyphen. For example, +254 and 712345678
     * give +254-712345678.
     */
    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("referral")
    private String referral;

    @SerializedName("device_id")
    private String deviceId;

    /**
     * This is a boxed Long, so a missing country stays null instead of becoming 0.
     */
    @SerializedName("country_id")
    private Long countryId;

    @SerializedName("country")
    private String country;

    /**
     * This is a primitive boolean, so it is always serialized, as false unless setSms(true) is
     * called.
     */
    @SerializedName("sms")
    private boolean sms;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }
}
