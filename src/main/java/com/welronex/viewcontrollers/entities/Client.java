/*
 * Extends User with country, city, device, profile and wallet data, filled either from JSON
 * through the annotated keys or from a stored ClientRealm. The ClientRealm path runs through
 * setClient(ClientRealm), which both the constructor and convert reach, and it parses the profile
 * and wallet lists from JSON held in the record. setClient(Client) instead copies another
 * in-memory client, passing the User part to setUser and copying the rest here.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.welronex.serverservices.entities.realm.ClientRealm;

import io.realm.RealmObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class Client extends User implements Serializable {

    @SerializedName("country")
    private String country;

    @SerializedName("country_id")
    private String countryId;

    @SerializedName("city_id")
    private String cityId;

    @SerializedName("udid")
    private String deviceId;

    @SerializedName("profiles")
    private ArrayList<Profile> profiles;

    @SerializedName("wallets")
    private ArrayList<Wallet> wallets;

    @SerializedName("is_wallet_enabled")
    private boolean isWalletEnabled;

    public Client(){
    }

    public Client(ClientRealm clientRealm) {
        setClient(clientRealm);
    }

    /**
     * Copies the User fields through setUser, then the fields this class adds. The profiles and
     * wallets lists are shared with the source, not copied, so changing one list changes both
     * clients.
     */
    public void setClient(Client client) {
        setUser(client);
        setCountry(client.getCountry());
        setCountryId(client.getCountryId());
        setCityId(client.getCityId());
        setDeviceId(client.getDeviceId());
        setInvitationCode(client.getInvitationCode());
        setProfiles(client.getProfiles());
        setWallets(client.getWallets());
        setWalletEnabled(client.isWalletEnabled());
    }

    /**
     * Sets each User field through its own setter rather than through setUser, so only the fields
     * listed here come back from storage.
     */
    public void setClient(ClientRealm clientRealm) {
        setId(clientRealm.getId());
        setFirstName(clientRealm.getFirstName());
        setLastName(clientRealm.getLastName());
        setPhoneNumber(clientRealm.getPhoneNumber());
        setPhoto(clientRealm.getPhoto());
        setEmail(clientRealm.getEmail());
        setActive(clientRealm.getActive());
        setTest(clientRealm.getTest());
        setPhoneVerified(clientRealm.isPhoneVerified());
        setCountryPhoneValidationRequired(clientRealm.getCountryPhoneValidationRequired());
        setCountry(clientRealm.getCountry());
        setCountryId(clientRealm.getCountryId());
        setCityId(clientRealm.getCityId());
        setLanguageCode(clientRealm.getLanguageCode());
        setDeviceId(clientRealm.getDeviceId());

        // The TypeToken keeps the ArrayList<Profile> element type at run time, which a plain
        // ArrayList.class would lose, so Gson builds Profile objects instead of generic maps.
        Type type = new TypeToken<ArrayList<Profile>>() {}.getType();
        setInvitationCode(clientRealm.getInvitationCode());
        setProfiles(new Gson().fromJson(clientRealm.getProfilesRealms(), type));

        // Same TypeToken step for the wallets list, parsed from the record's JSON into Wallet
        // objects.
        type = new TypeToken<ArrayList<Wallet>>() {}.getType();
        setWallets(new Gson().fromJson(clientRealm.getWallets(), type));

        setWalletEnabled(clientRealm.isWalletEnabled());
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCityId() {return cityId;}

    public void setCityId (String cityId) {
        this.cityId = cityId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(ArrayList<Profile> profiles) {
        this.profiles = profiles;
    }

    public ArrayList<Wallet> getWallets() { return wallets; }

    public void setWallets(ArrayList<Wallet> wallets) { this.wallets = wallets; }

    public boolean isWalletEnabled() {
        return isWalletEnabled;
    }

    public void setWalletEnabled(boolean walletEnabled) {
        isWalletEnabled = walletEnabled;
    }

    /**
     * Fills this object from a ClientRealm and returns it. For any other RealmObject nothing
     * changes and null is returned, so callers must check for null.
     */
    @Override
    public RealmConvertible convert(RealmObject realmObject) {
        if (realmObject instanceof ClientRealm) {
            ClientRealm clientRealm = (ClientRealm) realmObject;
            setClient(clientRealm);
            return this;
        }
        return null;
    }
}
