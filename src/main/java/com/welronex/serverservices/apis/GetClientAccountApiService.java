/*
 * Fetches the client account as a Client with a parameterless GET, keeps it, and later saves it on
 * request. onResponse stores the reply in mClient and reports "data_retrieved". saveUserData then
 * copies that same object to Realm, SharedPreferences and the analytics profile, and reports
 * "data_persisted". The two steps share mClient, so saveUserData must run after a successful
 * response.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.entities.Client;

public class GetClientAccountApiService extends BaseApiService {

    private final String TAG = GetClientAccountApiService.class.getSimpleName();
    /**
     * Assigned only in onResponse; until then it is null, and saveUserData would build its
     * ClientRealm from null.
     */
    private Client mClient;

    public GetClientAccountApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {

        super(context, context.getString(R.string.get_client_account_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // requestObject is ignored, so the request has no parameters beyond the headers.
        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        networkManager.sendDataUsingGetMethod(this,
                getBaseHeadersMap(),
                null,
                Client.class,
                this,
                this,
                TAG);
    }

    /**
     * Keeps the received client and passes it on to the listener.
     */
    @Override
    public void onResponse(Object response) {
        // The cast assumes the network layer hands over the Client parsed from the class token
        // given in connect.
        mClient = (Client) response;
        getOnApiServiceCompleteListener().onSuccess("data_retrieved", response);
    }


    /**
     * Saves the received client to Realm and SharedPreferences, updates the analytics
     * profile and notifies the listener.
     */
    public void saveUserData () {
        Context context = getContext();

        // The Realm entity is built from mClient, the same object later written to
        // SharedPreferences, so both stores get the same data.
        ClientRealm clientRealm = new ClientRealm(mClient);

        RealmWrapper realmWrapper = RealmWrapper.getInstance(context.getApplicationContext());

        realmWrapper.updateFirstClient(clientRealm);

        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(context.getApplicationContext());

        sharedPreferencesWrapper.setClientData(mClient);

        // The analytics profile is updated only here, not in onResponse, so fetching alone leaves
        // it unchanged.
        AnalyticsUtility.getInstance(context.getApplicationContext()).updateMixpanelPeople(mClient);

        // Notify the listener that the data was saved
        getOnApiServiceCompleteListener().onSuccess("data_persisted", mClient);
    }
}
