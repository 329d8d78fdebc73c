/*
 * Holds a person's name, phone, email and emergency flag, filled from JSON keys or copied from a
 * ContactRealm by setContact, which both the ContactRealm constructor and convert call.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;
import com.welronex.serverservices.entities.realm.ContactRealm;

import io.realm.RealmObject;

import java.io.Serializable;

public class Contact extends RealmConvertible implements Serializable {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * The JSON key is phone while the Java name differs, so renaming this field does not change
     * the key.
     */
    @SerializedName("phone")
    private String phoneNumber;

    @SerializedName("email")
    private String email;

    /**
     * Read from is_emergency; it stays false when the key is missing.
     */
    @SerializedName("is_emergency")
    private boolean isEmergency;

    public Contact() {}

    public Contact(ContactRealm contactRealm) {
        setContact(contactRealm);
    }

    /**
     * Overwrites all five fields with the stored record's values, so nothing from earlier calls is
     * kept.
     */
    public void setContact(ContactRealm contactRealm) {
        this.firstName = contactRealm.getFirstName();
        this.lastName = contactRealm.getLastName();
        this.phoneNumber = contactRealm.getPhoneNumber();
        this.email = contactRealm.getEmail();
        this.isEmergency = contactRealm.isEmergency();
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEmergency() {
        return isEmergency;
    }

    public void setIsEmergency(boolean emergency) {
        isEmergency = emergency;
    }

    /**
     * Copies a ContactRealm and returns this; any other RealmObject type leaves the fields
     * unchanged and returns null.
     */
    @Override
    public RealmConvertible convert(RealmObject realmObject) {
        if (realmObject instanceof ContactRealm) {
            ContactRealm contactRealm = (ContactRealm) realmObject;
            setContact(contactRealm);
            return this;
        }
        return null;
    }
}
