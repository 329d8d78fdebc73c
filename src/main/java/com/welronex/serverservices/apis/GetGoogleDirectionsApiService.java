/*
 * Requests route directions with a GET. It takes its address from a URL string resource and passes
 * true as the base-class flag, where the other services here pass false. connect casts its
 * argument to GetGoogleDirectionsParameters, sends it with the base headers through
 * NetworkManager, and names GoogleDirectionsResponse as the reply type.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.GoogleDirectionsResponse;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetGoogleDirectionsParameters;

public class GetGoogleDirectionsApiService extends BaseApiService {

    private final String TAG = GetGoogleDirectionsApiService.class.getSimpleName();

    public GetGoogleDirectionsApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_google_directions_url), true, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        // Any other argument type throws ClassCastException here.
        GetGoogleDirectionsParameters getGoogleDirectionsParameters = (GetGoogleDirectionsParameters) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), getGoogleDirectionsParameters, GoogleDirectionsResponse.class,
                this, this, TAG);
    }
}
