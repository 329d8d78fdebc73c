/*
 * Adds a token to Client. The realm constructor and convert fill only the token, so the other
 * client fields stay unset until setData copies them from a Client.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;
import com.welronex.serverservices.entities.realm.ClientPrivateRealm;

import io.realm.RealmObject;

public class ClientPrivate extends Client {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setData(Client client) {
        setClient(client);
    }

    public ClientPrivate() {
    }

    public ClientPrivate(ClientPrivateRealm clientPrivateRealm) {
        setToken(clientPrivateRealm.getToken());
    }

    public void setClientPrivate(ClientPrivateRealm clientRealm) {
        setToken(clientRealm.getToken());
    }

    /**
     * Given a ClientPrivateRealm, copies the token and returns this, leaving the Client-level
     * fields untouched; for anything else it returns null.
     */
    @Override
    public RealmConvertible convert(RealmObject realmObject) {
        if (realmObject instanceof ClientPrivateRealm) {
            ClientPrivateRealm clientPrivateRealm = (ClientPrivateRealm) realmObject;
            setClientPrivate(clientPrivateRealm);
            return this;
        }
        return null;
    }
}
