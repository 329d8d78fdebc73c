package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.requests.apis.SaveBusinessProfileRequest;

/**
 * Save Business Profile API services
 */
public class SaveBusinessProfileApiService extends SaveUserApiService {

    /**
     *  TAG
     */
    private final String TAG = SaveBusinessProfileApiService.class.getSimpleName();

    /**
     * Constructor of SaveBusinessProfileApiService
     *
     * @param context on which api is used
     * @param onApiServiceCompleteListener on Api Completion Listener
     */
    public SaveBusinessProfileApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        // The path comes from a string resource. false means it is not a full URL.
        super(context, context.getString(R.string.save_business_profile_uri), false, onApiServiceCompleteListener);
    }

    /**
     * Send Save Business profile data to server, waiting for the response from server
     *
     * @param params object need to paas to the api
     */
    @Override
    public void connect(Object params) {
        // params must be a SaveBusinessProfileRequest, or this cast throws ClassCastException.
        SaveBusinessProfileRequest saveBusinessProfileRequest = (SaveBusinessProfileRequest) params;
        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // The request is sent as a Gson JSON POST body and the response is parsed as Client. The
        // inherited onResponse then reports it as "data_retrieved".
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(),
                mGson.toJson(saveBusinessProfileRequest), Client.class, this, this, TAG);
    }

}
