/*
 * Declares a realmGet$ getter and a matching realmSet$ setter for each of eight announcement
 * fields, with each setter taking the type its getter returns.
 */
package io.realm;

public interface AnnouncementRealmRealmProxyInterface {
    public long realmGet$id();
    /**
     * The creation date is a String, not a Date, so this contract does no date parsing or
     * checking.
     */
    public String realmGet$dateCreated();
    public int realmGet$target();
    public String realmGet$title();
    public String realmGet$description();
    public String realmGet$actionText();
    public String realmGet$url();
    public String realmGet$image();
    public void realmSet$id(long value);
    public void realmSet$dateCreated(String value);
    public void realmSet$target(int value);
    public void realmSet$title(String value);
    public void realmSet$description(String value);
    public void realmSet$actionText(String value);
    public void realmSet$url(String value);
    public void realmSet$image(String value);
}
