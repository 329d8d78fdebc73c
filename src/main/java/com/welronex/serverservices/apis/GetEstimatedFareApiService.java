/*
 * Sends a GET request to the get_estimate_fare_uri endpoint with a GetEstimatedFareParameters
 * object and parses the reply as a Fare. Only connect is defined; headers and reply handling come
 * from BaseApiService.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.Fare;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetEstimatedFareParameters;

public class GetEstimatedFareApiService extends BaseApiService {

    private final String TAG = GetEstimatedFareApiService.class.getSimpleName();

    public GetEstimatedFareApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {

        super(context, context.getString(R.string.get_estimate_fare_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // Only GetEstimatedFareParameters is accepted; any other object fails this cast before a
        // request is built.
        GetEstimatedFareParameters getEstimatedFareParameters = (GetEstimatedFareParameters) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // The parameters object is passed unserialized, and the class token makes the reply a
        // single Fare object.
        networkManager.sendDataUsingGetMethod(this,
                getBaseHeadersMap(),
                getEstimatedFareParameters,
                Fare.class,
                this,
                this,
                TAG);
    }

}
