/*
 * Flattens a Client into one Realm row of 22 fields. The copying constructor takes each value from
 * its Client getter and turns the wallets and profiles collections into JSON text with Gson so
 * they fit in String fields. The plain getters and setters and the realmGet$/realmSet$ pairs of
 * the proxy interface read and write the same fields directly. dateCreated and
 * phoneMissingRequired have no plain getter or setter and are reached only through their
 * realmGet$/realmSet$ methods.
 */
package com.welronex.serverservices.entities.realm;

import com.google.gson.Gson;
import com.welronex.viewcontrollers.entities.Client;

import io.realm.ClientRealmRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Stored copy of the signed-in client (one row). Field names are the Realm field names.
 */
public class ClientRealm extends RealmObject implements ClientRealmRealmProxyInterface {

    private long id;
    private String photo;
    private String firstName;
    private String lastName;
    /**
     * Kept as an int, as are test, phoneMissingRequired and countryPhoneValidationRequired; their
     * values are not interpreted in this class.
     */
    private int active;
    private String dateCreated;
    private int test;
    private String phoneNumber;
    private String email;
    private String deviceId;
    private int phoneMissingRequired;
    /**
     * phoneVerified is a boolean, unlike the int flags around it; ClientRealm(Client) copies it
     * from isPhoneVerified().
     */
    private boolean phoneVerified;
    private int countryPhoneValidationRequired;
    private String country;
    private String cityId;
    private String countryId;
    /**
     * Wallets are held as JSON text, not as a list; anything reading this field has to decode the
     * string again.
     */
    private String wallets;
    /**
     * Its Realm accessors keep the is prefix (realmGet$isWalletEnabled), while the plain ones are
     * isWalletEnabled() and setWalletEnabled().
     */
    private boolean isWalletEnabled;
    /**
     * Profiles are held as JSON text produced from client.getProfiles().
     */
    private String profilesRealms;
    private String invitationCode;
    private String gender;
    private String languageCode;

    /**
     * A new instance starts with numbers at 0, booleans false and every String, including the two
     * JSON fields, null.
     */
    public ClientRealm() {
    }

    /**
     * Copies a client for storing. Profiles and wallets are kept as JSON text, which
     * Client.setClient(ClientRealm) decodes again.
     */
    public ClientRealm(Client client) {
        // client must not be null; the first getter call would throw NullPointerException before
        // any field is set.
        id = client.getId();
        photo = client.getPhoto();
        firstName = client.getFirstName();
        lastName = client.getLastName();
        active = client.getActive();
        dateCreated = client.getDateCreated();
        test = client.getTest();
        phoneNumber = client.getPhoneNumber();
        email = client.getEmail();
        deviceId = client.getDeviceId();
        phoneMissingRequired = client.getPhoneMissingRequired();
        phoneVerified = client.isPhoneVerified();
        countryPhoneValidationRequired = client.getCountryPhoneValidationRequired();
        country = client.getCountry();
        cityId = client.getCityId();
        countryId = client.getCountryId();
        // Gson turns the wallets collection into JSON text, e.g. an empty list becomes "[]"; if
        // getWallets() returns null, toJson(null) stores the text "null" rather than a null field.
        wallets = new Gson().toJson(client.getWallets());
        isWalletEnabled = client.isWalletEnabled();
        // Profiles are encoded the same way: the stored text is the JSON of getProfiles(), so the
        // field holds the text "null", not null, when that getter returns null.
        profilesRealms = new Gson().toJson(client.getProfiles());
        invitationCode = client.getInvitationCode();
        gender = client.getGender();
        // languageCode is the last of the 22 fields; a field added to the class also needs a line
        // here, or copies made from a Client leave it at its default.
        languageCode = client.getLanguageCode();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public int getCountryPhoneValidationRequired() {
        return countryPhoneValidationRequired;
    }

    public void setCountryPhoneValidationRequired(int countryPhoneValidationRequired) {
        this.countryPhoneValidationRequired = countryPhoneValidationRequired;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /**
     * Returns the raw JSON text written by the constructor or by setWallets; no decoding happens
     * here.
     */
    public String getWallets() {
        return wallets;
    }

    /**
     * Stores the string unchanged; later decoding only works if it has the JSON form Gson writes
     * in the constructor.
     */
    public void setWallets(String wallets) {
        this.wallets = wallets;
    }

    public boolean isWalletEnabled() {
        return isWalletEnabled;
    }

    /**
     * Sets the isWalletEnabled field; the setter name drops the is prefix that the field and its
     * Realm accessors carry.
     */
    public void setWalletEnabled(boolean isWalletEnabled) {
        this.isWalletEnabled = isWalletEnabled;
    }

    /**
     * Returns the profiles JSON text unchanged; callers decode it themselves.
     */
    public String getProfilesRealms() {
        return profilesRealms;
    }

    public void setProfilesRealms(String profilesRealms) {
        this.profilesRealms = profilesRealms;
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

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * From here on, each realmGet$/realmSet$ pair reads or writes its field directly, using the
     * same storage as the plain accessors.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public String realmGet$photo() {
        return photo;
    }

    @Override
    public void realmSet$photo(String value) {
        photo = value;
    }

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
    public int realmGet$active() {
        return active;
    }

    @Override
    public void realmSet$active(int value) {
        active = value;
    }

    /**
     * One of the two fields reachable only through this pair, as there is no getDateCreated or
     * setDateCreated.
     */
    @Override
    public String realmGet$dateCreated() {
        return dateCreated;
    }

    @Override
    public void realmSet$dateCreated(String value) {
        dateCreated = value;
    }

    @Override
    public int realmGet$test() {
        return test;
    }

    @Override
    public void realmSet$test(int value) {
        test = value;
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
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public void realmSet$deviceId(String value) {
        deviceId = value;
    }

    /**
     * phoneMissingRequired likewise has no plain getter or setter; this pair is the only way to
     * read or change it after construction.
     */
    @Override
    public int realmGet$phoneMissingRequired() {
        return phoneMissingRequired;
    }

    @Override
    public void realmSet$phoneMissingRequired(int value) {
        phoneMissingRequired = value;
    }

    @Override
    public boolean realmGet$phoneVerified() {
        return phoneVerified;
    }

    @Override
    public void realmSet$phoneVerified(boolean value) {
        phoneVerified = value;
    }

    @Override
    public int realmGet$countryPhoneValidationRequired() {
        return countryPhoneValidationRequired;
    }

    @Override
    public void realmSet$countryPhoneValidationRequired(int value) {
        countryPhoneValidationRequired = value;
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public void realmSet$country(String value) {
        country = value;
    }

    @Override
    public String realmGet$cityId() {
        return cityId;
    }

    @Override
    public void realmSet$cityId(String value) {
        cityId = value;
    }

    @Override
    public String realmGet$countryId() {
        return countryId;
    }

    @Override
    public void realmSet$countryId(String value) {
        countryId = value;
    }

    /**
     * Returns the wallets JSON text, the same value getWallets() gives.
     */
    @Override
    public String realmGet$wallets() {
        return wallets;
    }

    @Override
    public void realmSet$wallets(String value) {
        wallets = value;
    }

    /**
     * Reads the same boolean as isWalletEnabled(); only the method names differ.
     */
    @Override
    public boolean realmGet$isWalletEnabled() {
        return isWalletEnabled;
    }

    @Override
    public void realmSet$isWalletEnabled(boolean value) {
        isWalletEnabled = value;
    }

    /**
     * Returns the profiles JSON text, the same value getProfilesRealms() gives.
     */
    @Override
    public String realmGet$profilesRealms() {
        return profilesRealms;
    }

    @Override
    public void realmSet$profilesRealms(String value) {
        profilesRealms = value;
    }

    @Override
    public String realmGet$invitationCode() {
        return invitationCode;
    }

    @Override
    public void realmSet$invitationCode(String value) {
        invitationCode = value;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public void realmSet$gender(String value) {
        gender = value;
    }

    @Override
    public String realmGet$languageCode() {
        return languageCode;
    }

    @Override
    public void realmSet$languageCode(String value) {
        languageCode = value;
    }
}
