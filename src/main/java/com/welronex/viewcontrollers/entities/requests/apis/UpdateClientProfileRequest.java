/*
 * Profile update body whose fields are all object types, so each stays null until its setter runs.
 * Callers fill only what changed. The language code can travel alongside the personal fields.
 */
package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Updates the client's account; only the fields set are sent.
 */
public class UpdateClientProfileRequest {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("email")
    private String email;

    @SerializedName("country")
    private String country;

    /**
     * This is a boxed Long assigned from a long argument. Once setCountryId runs, it cannot be set
     * back to null through this class.
     */
    @SerializedName("country_id")
    private Long countryId;

    @SerializedName("language_code")
    private String languageCode;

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

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
