/*
 * Holds one saved address as a Realm row of eleven fields: its ids, text, coordinates, type, city
 * and country names, favourite flag and date. Each field has a plain getter and setter and a
 * realmGet$/realmSet$ pair, and all of them read and write the same field directly, so a value set
 * through one is seen through the others.
 */
package com.welronex.serverservices.entities.realm;

import io.realm.DatabaseMapAddressRealmRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

/**
 * Stored favourite, home, work or recent address. Field names are the Realm field names RealmWrapper
 * queries.
 */
public class DatabaseMapAddressRealm extends RealmObject implements DatabaseMapAddressRealmRealmProxyInterface {

    /**
     * The leading underscore is part of the field name, and the accessors keep it: get_id, set_id,
     * realmGet$_id.
     */
    private int _id;
    /**
     * entityId and entityCode are kept with the address as an int and a String; neither is
     * interpreted in this class.
     */
    private int entityId;
    private String address;
    private double latitude;
    private double longitude;
    private String entityCode;
    /**
     * The address type is kept as text; any string that is set is stored unchanged.
     */
    private String mapAddressType;
    private String cityName;
    private String countryName;
    private boolean isFavorite;
    /**
     * Stays null until setDate or realmSet$date is called.
     */
    private Date date;

    /**
     * A new instance starts with _id and entityId 0, latitude and longitude 0.0, isFavorite false,
     * and every String and the date null.
     */
    public DatabaseMapAddressRealm() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getEntityCode() {
        return entityCode;
    }

    public void setEntityCode(String entityCode) {
        this.entityCode = entityCode;
    }

    public String getMapAddressType() {
        return mapAddressType;
    }

    public void setMapAddressType(String mapAddressType) {
        this.mapAddressType = mapAddressType;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * The boolean getter uses the get prefix, getIsFavorite(), to match setIsFavorite(); both work
     * on the isFavorite field.
     */
    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing the returned Date through its
     * setters also changes this row's value.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Keeps the caller's Date object; changing that object afterwards changes the stored value.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * From here on, each realmGet$/realmSet$ pair reads or writes its field directly, using the
     * same storage as the plain accessors.
     */
    @Override
    public int realmGet$_id() {
        return _id;
    }

    @Override
    public void realmSet$_id(int value) {
        _id = value;
    }

    @Override
    public int realmGet$entityId() {
        return entityId;
    }

    @Override
    public void realmSet$entityId(int value) {
        entityId = value;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public void realmSet$address(String value) {
        address = value;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public void realmSet$latitude(double value) {
        latitude = value;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public void realmSet$longitude(double value) {
        longitude = value;
    }

    @Override
    public String realmGet$entityCode() {
        return entityCode;
    }

    @Override
    public void realmSet$entityCode(String value) {
        entityCode = value;
    }

    @Override
    public String realmGet$mapAddressType() {
        return mapAddressType;
    }

    @Override
    public void realmSet$mapAddressType(String value) {
        mapAddressType = value;
    }

    @Override
    public String realmGet$cityName() {
        return cityName;
    }

    @Override
    public void realmSet$cityName(String value) {
        cityName = value;
    }

    @Override
    public String realmGet$countryName() {
        return countryName;
    }

    @Override
    public void realmSet$countryName(String value) {
        countryName = value;
    }

    @Override
    public boolean realmGet$isFavorite() {
        return isFavorite;
    }

    @Override
    public void realmSet$isFavorite(boolean value) {
        isFavorite = value;
    }

    /**
     * Like getDate, returns the same Date object the field holds.
     */
    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(Date value) {
        date = value;
    }
}
