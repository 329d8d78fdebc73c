/*
 * Holds a person's account fields, parsed by Gson under the keys in the annotations and copied
 * between instances with setUser. Every field has a getter and a setter, and setUser passes each
 * value of the other user to the matching setter, so any subclass can take over another user's
 * data in place.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fields shared by clients and drivers. Serializable so that the fields survive when a Client or
 * Driver is put in a Bundle.
 */
public class User extends RealmConvertible implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Format "code-number", e.g. "254-700000000".
     */
    @SerializedName("phone")
    private String phoneNumber;

    @SerializedName("photo")
    private String photo;

    @SerializedName("email")
    private String email;

    /**
     * active and test are ints, so Gson expects numeric JSON values for them; a missing key reads
     * as 0.
     */
    @SerializedName("active")
    private int active;

    @SerializedName("test")
    private int test;

    /**
     * A missing phone_verified key leaves this false.
     */
    @SerializedName("phone_verified")
    private boolean phoneVerified;

    /**
     * 0 optional, 1 mandatory, any other value none.
     */
    @SerializedName("country_phone_validation_required")
    private int countryPhoneValidationRequired;

    /**
     * -1 complete, 0 optional, 1 mandatory.
     */
    @SerializedName("phone_missing_required")
    private int phoneMissingRequired;

    @SerializedName("language_code")
    private String languageCode;

    @SerializedName("invitation_code")
    private String invitationCode;

    @SerializedName("gender")
    private String gender;

    @SerializedName("date_created")
    private String dateCreated;

    /**
     * Copies every User field of another user.
     */
    public void setUser(User user) {
        // Copies through the setters in field order, so a subclass that overrides a setter still
        // receives each value. A null user throws NullPointerException at the first getter call,
        // before any field has changed. Fields declared in subclasses are not copied.
        setId(user.getId());
        setFirstName(user.getFirstName());
        setLastName(user.getLastName());
        setPhoneNumber(user.getPhoneNumber());
        setPhoto(user.getPhoto());
        setEmail(user.getEmail());
        setActive(user.getActive());
        setTest(user.getTest());
        setPhoneVerified(user.isPhoneVerified());
        setCountryPhoneValidationRequired(user.getCountryPhoneValidationRequired());
        setPhoneMissingRequired(user.getPhoneMissingRequired());
        setLanguageCode(user.getLanguageCode());
        setInvitationCode(user.getInvitationCode());
        setGender(user.getGender());
        // dateCreated is copied last; after this line, both users hold equal values for every User
        // field.
        setDateCreated(user.getDateCreated());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getTest() {
        return test;
    }

    public void setTest(int test) {
        this.test = test;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    /**
     * If the key is missing, the default 0 reads as optional, not as none.
     */
    public int getCountryPhoneValidationRequired() {
        return countryPhoneValidationRequired;
    }

    public void setCountryPhoneValidationRequired(int countryPhoneValidationRequired) {
        this.countryPhoneValidationRequired = countryPhoneValidationRequired;
    }

    /**
     * A missing key also parses as 0, which reads as optional rather than complete (-1).
     */
    public int getPhoneMissingRequired() {
        return phoneMissingRequired;
    }

    public void setPhoneMissingRequired(int phoneMissingRequired) {
        this.phoneMissingRequired = phoneMissingRequired;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }
}
