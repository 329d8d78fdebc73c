/*
 * Fetches zone details with a GET request. connect casts its argument to GetZoneDetailsParameters
 * and hands it, with the base headers, to the shared NetworkManager instance, naming ZoneResponse
 * as the reply type. The constructor passes the URI from a string resource and the listener to the
 * base class.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.ZoneResponse;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetZoneDetailsParameters;

public class GetZoneDetailsApiService extends BaseApiService {

    private final String TAG = GetZoneDetailsApiService.class.getSimpleName();

    public GetZoneDetailsApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_zone_details_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        // Any other argument type throws ClassCastException at this cast.
        GetZoneDetailsParameters getZoneDetailsParameters = (GetZoneDetailsParameters) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), getZoneDetailsParameters, ZoneResponse.class,
                this, this, TAG);
    }
}
