/*
 * Declares getter and setter pairs for eleven map address fields: two int ids, a double latitude
 * and longitude, String names and codes, a favorite flag and a Date.
 */
package io.realm;

import java.util.Date;

public interface DatabaseMapAddressRealmRealmProxyInterface {
    public int realmGet$_id();
    public int realmGet$entityId();
    public String realmGet$address();
    /**
     * The coordinates are plain doubles, so this contract does not enforce any degree range.
     */
    public double realmGet$latitude();
    public double realmGet$longitude();
    public String realmGet$entityCode();
    public String realmGet$mapAddressType();
    public String realmGet$cityName();
    public String realmGet$countryName();
    public boolean realmGet$isFavorite();
    /**
     * This is the only field typed as java.util.Date, and it is the reason for the import.
     */
    public Date realmGet$date();
    public void realmSet$_id(int value);
    public void realmSet$entityId(int value);
    public void realmSet$address(String value);
    public void realmSet$latitude(double value);
    public void realmSet$longitude(double value);
    public void realmSet$entityCode(String value);
    public void realmSet$mapAddressType(String value);
    public void realmSet$cityName(String value);
    public void realmSet$countryName(String value);
    public void realmSet$isFavorite(boolean value);
    public void realmSet$date(Date value);
}
