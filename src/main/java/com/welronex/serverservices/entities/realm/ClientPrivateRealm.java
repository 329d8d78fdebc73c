/*
 * Keeps a client's id and session token as one Realm row; the plain accessors and the
 * realmGet$/realmSet$ pairs read and write the same two fields.
 */
package com.welronex.serverservices.entities.realm;

import com.welronex.viewcontrollers.entities.ClientPrivate;

import io.realm.ClientPrivateRealmRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Stored session token of the signed-in client (one row).
 */
public class ClientPrivateRealm extends RealmObject implements ClientPrivateRealmRealmProxyInterface {

    private long id;
    private String token;

    public ClientPrivateRealm() {
    }

    /**
     * Copies only id and token from clientPrivate, which must not be null, since the first getter
     * call would then throw NullPointerException.
     */
    public ClientPrivateRealm(ClientPrivate clientPrivate) {
        id = clientPrivate.getId();
        token = clientPrivate.getToken();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$token(String value) {
        token = value;
    }
}
