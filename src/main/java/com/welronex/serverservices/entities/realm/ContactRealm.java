/*
 * Holds one contact as a Realm row of five fields, four Strings and the isEmergency flag; the
 * plain accessors and the realmGet$/realmSet$ pairs read and write the same fields. The class has
 * no id field, so rows differ only by these values.
 */
package com.welronex.serverservices.entities.realm;

import io.realm.ContactRealmRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Stored emergency contact. Field names are the Realm field names RealmWrapper queries.
 */
public class ContactRealm extends RealmObject implements ContactRealmRealmProxyInterface {

    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String email;
    /**
     * Defaults to false, so a contact is not an emergency one unless setIsEmergency(true) or
     * realmSet$isEmergency(true) is called.
     */
    private boolean isEmergency;

    public ContactRealm() {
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

    /**
     * The setter is named setIsEmergency while the getter is isEmergency(); both work on the
     * isEmergency field, which is also the name the Realm accessors use.
     */
    public void setIsEmergency(boolean isEmergency) {
        this.isEmergency = isEmergency;
    }

    /**
     * Each proxy pair below reads or writes its field directly, with no conversion.
     */
    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public void realmSet$firstName(String value) {
        firstName = value;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public void realmSet$lastName(String value) {
        lastName = value;
    }

    @Override
    public String realmGet$phoneNumber() {
        return phoneNumber;
    }

    @Override
    public void realmSet$phoneNumber(String value) {
        phoneNumber = value;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String value) {
        email = value;
    }

    @Override
    public boolean realmGet$isEmergency() {
        return isEmergency;
    }

    @Override
    public void realmSet$isEmergency(boolean value) {
        isEmergency = value;
    }
}
