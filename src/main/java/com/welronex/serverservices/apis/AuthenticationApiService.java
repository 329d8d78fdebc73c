/*
 * Base for login-style calls whose reply is a ClientPrivate. onResponse keeps that reply and hands
 * it to the listener. The caller then invokes saveUserData, which writes token and client records
 * to Realm, copies the data into shared preferences, updates the analytics profile and reports
 * "data_persisted". Subclasses supply the URI and connect.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.entities.realm.ClientPrivateRealm;
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.entities.ClientPrivate;

public abstract class AuthenticationApiService extends BaseApiService {

    /**
     * Null until onResponse runs, so saveUserData must only be called after a successful reply.
     */
    protected ClientPrivate mClientPrivate;

    public AuthenticationApiService(Context context, String uri, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        // Always a relative path, so the base class prefixes the API URL and creates mGson.
        super(context, uri, false, onApiServiceCompleteListener);
    }

    @Override
    public void onResponse(Object response) {
        // Any reply routed here must deserialize to ClientPrivate, or the cast throws.
        this.mClientPrivate = (ClientPrivate) response;
        getOnApiServiceCompleteListener().onSuccess("data_retrieved", mClientPrivate);
    }

    public void saveUserData() {
        Context context = getContext();

        ClientPrivateRealm clientPrivateRealm = new ClientPrivateRealm(mClientPrivate);
        ClientRealm clientRealm = new ClientRealm(mClientPrivate) ;

        RealmWrapper realmWrapper = RealmWrapper.getInstance(context.getApplicationContext());
        // The token is written first and then the client record, both built from the same reply.
        realmWrapper.updateFirstClientPrivateToken(clientPrivateRealm);
        realmWrapper.updateFirstClient(clientRealm);

        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(context.getApplicationContext());
        sharedPreferencesWrapper.setClientData(mClientPrivate);

        AnalyticsUtility.getInstance(context.getApplicationContext()).updateMixpanelPeople(mClientPrivate);

        getOnApiServiceCompleteListener().onSuccess("data_persisted", null);
    }
}
