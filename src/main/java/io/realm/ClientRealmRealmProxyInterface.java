/*
 * Declares a realmGet$ getter and a realmSet$ setter for each of twenty-two client fields. The
 * getters come first and the setters follow in the same field order. Each setter takes the same
 * type its getter returns, and the types mix long, int, boolean and String.
 */
package io.realm;

public interface ClientRealmRealmProxyInterface {
    public long realmGet$id();
    public String realmGet$photo();
    public String realmGet$firstName();
    public String realmGet$lastName();
    /**
     * active is an int rather than a boolean, so this contract puts no limit on its range.
     */
    public int realmGet$active();
    public String realmGet$dateCreated();
    public int realmGet$test();
    public String realmGet$phoneNumber();
    public String realmGet$email();
    public String realmGet$deviceId();
    /**
     * phoneMissingRequired and countryPhoneValidationRequired are ints, while phoneVerified and
     * isWalletEnabled are booleans, so callers must pass the matching type when setting them.
     */
    public int realmGet$phoneMissingRequired();
    public boolean realmGet$phoneVerified();
    public int realmGet$countryPhoneValidationRequired();
    public String realmGet$country();
    public String realmGet$cityId();
    public String realmGet$countryId();
    /**
     * wallets and profilesRealms are single Strings, not lists, so any structure inside them is
     * kept as plain text.
     */
    public String realmGet$wallets();
    public boolean realmGet$isWalletEnabled();
    public String realmGet$profilesRealms();
    public String realmGet$invitationCode();
    public String realmGet$gender();
    public String realmGet$languageCode();
    public void realmSet$id(long value);
    public void realmSet$photo(String value);
    public void realmSet$firstName(String value);
    public void realmSet$lastName(String value);
    public void realmSet$active(int value);
    public void realmSet$dateCreated(String value);
    public void realmSet$test(int value);
    public void realmSet$phoneNumber(String value);
    public void realmSet$email(String value);
    public void realmSet$deviceId(String value);
    public void realmSet$phoneMissingRequired(int value);
    public void realmSet$phoneVerified(boolean value);
    public void realmSet$countryPhoneValidationRequired(int value);
    public void realmSet$country(String value);
    public void realmSet$cityId(String value);
    public void realmSet$countryId(String value);
    public void realmSet$wallets(String value);
    public void realmSet$isWalletEnabled(boolean value);
    public void realmSet$profilesRealms(String value);
    public void realmSet$invitationCode(String value);
    public void realmSet$gender(String value);
    public void realmSet$languageCode(String value);
}
