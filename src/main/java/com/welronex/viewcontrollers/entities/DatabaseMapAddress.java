/*
 * Describes an address with coordinates, city, country, favorite flag, type and time, read from
 * JSON or filled from other sources. It can be copied from another instance or from a
 * DatabaseMapAddressRealm, built from a Place with a Geocoder lookup for city and country, or
 * built from a MapAddress. The constructor stamps the current time and derives a negative id from
 * it. The copy methods replace that id and time with the source's, while the setMapAddress
 * overloads and setLocation leave the id alone.
 */
package com.welronex.viewcontrollers.entities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welronex.serverservices.entities.realm.DatabaseMapAddressRealm;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DatabaseMapAddress implements Serializable {

    @SerializedName("id")
    private int _id;


    @SerializedName("address")
    private String address;

    @SerializedName("entity_id")
    private int entityId;

    @SerializedName("entity_code")
    private String entityCode;

    @SerializedName("is_fav")
    private boolean isFavorite;

    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    @SerializedName("city_name")
    private String cityName;

    @SerializedName("country_name")
    private String countryName;

    /**
     * Has no annotation, so Gson uses the field name mapAddressType as the JSON key; the same
     * holds for date.
     */
    private String mapAddressType;

    private Date date;

    /**
     * date defaults to the creation time, so it is null only if a copy or setter makes it so. The id
     * defaults to a negative one taken from that time (the server's ids are positive), so a home, work
     * or recent address saved on the phone can be deleted by its own id.
     */
    public DatabaseMapAddress() {
        date = new Date();
        // The remainder runs from 0 to 2147483646, so the id runs from -1 to -2147483647 and
        // cannot overflow. Example: a time of 4294967297 ms leaves 3, giving -4. Two objects built
        // in the same millisecond get the same id.
        _id = -1 - (int) (date.getTime() % Integer.MAX_VALUE);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getEntityCode() {
        return entityCode;
    }

    public void setEntityCode(String entityCode) {
        this.entityCode = entityCode;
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

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getMapAddressType() {
        return mapAddressType;
    }

    public void setMapAddressType(String mapAddressType) {
        this.mapAddressType = mapAddressType;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Copies every field, including _id and date, so this object takes the source's id in place of
     * its own. The Date object itself is shared, not cloned, so mutating it through one object
     * affects both.
     */
    public void copyMapAddress(DatabaseMapAddress databaseMapAddress) {
        this._id = databaseMapAddress.get_id();
        this.address = databaseMapAddress.getAddress();
        this.entityId = databaseMapAddress.getEntityId();
        this.entityCode = databaseMapAddress.getEntityCode();
        this.latitude = databaseMapAddress.getLatitude();
        this.longitude = databaseMapAddress.getLongitude();
        this.cityName = databaseMapAddress.getCityName();
        this.countryName = databaseMapAddress.getCountryName();
        this.isFavorite = databaseMapAddress.getIsFavorite();
        this.mapAddressType = databaseMapAddress.getMapAddressType();
        this.date = databaseMapAddress.getDate();
    }

    /**
     * Copies from a stored record in the same way, again replacing the id the constructor made.
     */
    public void copyMapAddress(DatabaseMapAddressRealm databaseMapAddressRealm) {
        this._id = databaseMapAddressRealm.get_id();
        this.address = databaseMapAddressRealm.getAddress();
        this.entityId = databaseMapAddressRealm.getEntityId();
        this.entityCode = databaseMapAddressRealm.getEntityCode();
        this.latitude = databaseMapAddressRealm.getLatitude();
        this.longitude = databaseMapAddressRealm.getLongitude();
        this.cityName = databaseMapAddressRealm.getCityName();
        this.countryName = databaseMapAddressRealm.getCountryName();
        this.isFavorite = databaseMapAddressRealm.getIsFavorite();
        this.mapAddressType = databaseMapAddressRealm.getMapAddressType();
        this.date = databaseMapAddressRealm.getDate();
    }

    /**
     * Takes the address text and coordinates from the Place, clears the favorite flag and stamps a
     * new time, then asks a Geocoder for one result to fill in country and city. _id, entityId and
     * entityCode keep their previous values.
     */
    public void setMapAddress(Context context, Place place, String mapAddressType) {
        this.address = place.getAddress().toString();
        this.latitude = place.getLatLng().latitude;
        this.longitude = place.getLatLng().longitude;
        this.isFavorite = false;
        this.mapAddressType = mapAddressType;
        this.date = new Date();

        try {
            // Uses the device's configured locale, so the city and country names come back in that
            // language.
            Geocoder gcd = new Geocoder(context, context.getResources().getConfiguration().locale);
            List<Address> addresses = gcd.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);

            // An empty result leaves countryName and cityName at their previous values. An
            // IOException does the same, and its stack trace is only printed.
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                this.countryName = address.getCountryName();
                this.cityName = address.getLocality();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Changes only the coordinates; the address text, city and country stay even if they no longer
     * match.
     */
    public void setLocation(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }

    /**
     * Copies address, coordinates, city and country from the MapAddress without a Geocoder call,
     * and resets the favorite flag and the time as the Place overload does.
     */
    public void setMapAddress(Context context, MapAddress startMapAddress, String mapAddressType) {
        this.address = startMapAddress.getAddress();
        this.latitude = startMapAddress.getLatitude();
        this.longitude = startMapAddress.getLongitude();
        this.isFavorite = false;
        this.mapAddressType = mapAddressType;
        this.date = new Date();
        this.countryName = startMapAddress.getCountryName();
        this.cityName = startMapAddress.getCityName();
    }
}
