/*
 * Fetches promoted drivers from the server with a GET request. connect casts its argument to
 * GetPromotedDriversParameters and hands it, with the base headers, to the shared NetworkManager,
 * naming PromotedDrivers as the reply type. The constructor reads the URI from a string resource
 * and passes it to the base class with the listener.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.PromotedDrivers;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetPromotedDriversParameters;

public class GetPromotedDriversApiService extends BaseApiService {

    private final String TAG = GetPromotedDriversApiService.class.getSimpleName();

    public GetPromotedDriversApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_promoted_drivers_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        // Any argument that is not a GetPromotedDriversParameters throws ClassCastException at
        // this cast.
        GetPromotedDriversParameters getPromotedDriversParameters = (GetPromotedDriversParameters) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), getPromotedDriversParameters, PromotedDrivers.class,
                this, this, TAG);
    }
}
