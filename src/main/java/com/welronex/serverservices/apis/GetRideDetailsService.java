/*
 * Fetches the details of a ride with a GET request. connect casts its argument to
 * GetRideDetailsParameters and passes it, with the base headers, to the shared NetworkManager,
 * naming RideDetails as the reply type. The URI comes from a string resource given to the base
 * class in the constructor.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.RideDetails;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetRideDetailsParameters;

public class GetRideDetailsService extends BaseApiService {

    private final String TAG = GetRideDetailsService.class.getSimpleName();

    public GetRideDetailsService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_ride_details_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        // Passing any other type throws ClassCastException here, and null passes the cast
        // unchanged.
        GetRideDetailsParameters getRideDetailsParameters = (GetRideDetailsParameters) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), getRideDetailsParameters, RideDetails.class,
                this, this, TAG);
    }
}
