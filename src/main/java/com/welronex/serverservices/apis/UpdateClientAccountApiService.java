package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.requests.apis.UpdateClientProfileRequest;

/**
 * Update Client Account API services
 */
public class UpdateClientAccountApiService extends SaveUserApiService {

    /**
     * Class TAG
     */
    private final String TAG = UpdateClientAccountApiService.class.getSimpleName();

    /**
     * Constructor of UpdateClientAccountApiService
     *
     * @param context                      on which api is used
     * @param onApiServiceCompleteListener on Api Completion Listener
     */
    public UpdateClientAccountApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        // The path comes from a string resource. false means it is not a full URL.
        super(context, context.getString(R.string.update_client_account_uri), false, onApiServiceCompleteListener);
    }


    /**
     * Send Update CLient data to server, waiting for the response from server
     *
     * @param params object need to paas to the api
     */
    @Override
    public void connect(Object params) {
        // params must be an UpdateClientProfileRequest, or this cast throws ClassCastException.
        UpdateClientProfileRequest updateClientProfileRequest = (UpdateClientProfileRequest) params;
        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // The response is parsed as Client. saveUserData can persist it after the listener
        // receives "data_retrieved".
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(),
                mGson.toJson(updateClientProfileRequest), Client.class, this, this, TAG);
    }

}
