/*
 * Sends a GET request to the get_driver_by_id_uri endpoint with a GetDriverByIdParameters object
 * and parses the reply as a Driver. Only connect is defined; reply handling comes from
 * BaseApiService.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetDriverByIdParameters;

public class GetDriverByIdApiService extends BaseApiService {

    private final String TAG = GetDriverByIdApiService.class.getSimpleName();

    public GetDriverByIdApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {

        super(context, context.getString(R.string.get_driver_by_id_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // The caller must pass GetDriverByIdParameters; any other type fails here.
        GetDriverByIdParameters getDriverByIdParameters = (GetDriverByIdParameters) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // The reply is parsed into one Driver object, using the class token given here.
        networkManager.sendDataUsingGetMethod(this,
                getBaseHeadersMap(),
                getDriverByIdParameters,
                Driver.class,
                this,
                this,
                TAG);
    }
}
