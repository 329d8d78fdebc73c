/*
 * Declares getter and setter pairs for a contact's four String fields and one boolean emergency
 * flag, with the setters in the same order as the getters.
 */
package io.realm;

public interface ContactRealmRealmProxyInterface {
    public String realmGet$firstName();
    public String realmGet$lastName();
    public String realmGet$phoneNumber();
    public String realmGet$email();
    public boolean realmGet$isEmergency();
    public void realmSet$firstName(String value);
    public void realmSet$lastName(String value);
    public void realmSet$phoneNumber(String value);
    public void realmSet$email(String value);
    public void realmSet$isEmergency(boolean value);
}
