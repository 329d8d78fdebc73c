/*
 * Getter and setter pairs for a long id and a String token.
 */
package io.realm;

public interface ClientPrivateRealmRealmProxyInterface {
    public long realmGet$id();
    public String realmGet$token();
    public void realmSet$id(long value);
    public void realmSet$token(String value);
}
