package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.entities.Client;

/**
 * Library for doing task after get Response for User
 *
 * @see BaseApiService
 */
public abstract class SaveUserApiService extends BaseApiService {

    /**
     * Response Object
     */
    private Object mResponse;

    /**
     * Constructor of SaveUserApiService
     *
     * @param context                      on which api is used
     * @param path                         path from said url
     * @param hasFullUrl                   whether path is a full url
     * @param onApiServiceCompleteListener on Api Completion Listener
     */
    public SaveUserApiService(Context context, String path, boolean hasFullUrl, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, path, hasFullUrl, onApiServiceCompleteListener);
    }

    /**
     * On getting response from server, it keeps the response object
     * and returns it back to the listener
     *
     * @param response Response Object
     */
    @Override
    public void onResponse(Object response) {
        // The response is kept so that saveUserData can return it later with "data_persisted".
        this.mResponse = response;
        // This is only the first of two success reports. Local storage happens when saveUserData
        // is called with a Client.
        getOnApiServiceCompleteListener().onSuccess("data_retrieved", response);
    }


    /**
     * Stores user data from Server to locally
     *
     * @param client client data
     */
    public void saveUserData(Client client) {
        // The application context is used for all three singletons below.
        Context applicationContext = getContext().getApplicationContext();

        //Persist Client Data to Realm
        ClientRealm clientRealm = new ClientRealm(client);
        RealmWrapper realmWrapper = RealmWrapper.getInstance(applicationContext);
        // Order of steps: Realm is written first, then preferences, then analytics. The listener
        // is notified only after all three.
        realmWrapper.updateFirstClient(clientRealm);

        // Persist User Data
        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(applicationContext);
        sharedPreferencesWrapper.setClientData(client);

        //Update Mix Panel People Data
        AnalyticsUtility.getInstance(applicationContext)
                .updateMixpanelPeople(client);

        // This returns the response stored by onResponse. If no response has arrived yet, it is
        // null.
        getOnApiServiceCompleteListener().onSuccess("data_persisted", mResponse);
    }

}
