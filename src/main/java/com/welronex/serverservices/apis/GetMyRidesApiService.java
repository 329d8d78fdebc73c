/*
 * Fetches the client's ride list with a GET request. connect takes a GetMyRidesParameters object
 * and passes it with the base headers to the shared NetworkManager instance, naming MyRides as the
 * reply type. The service supplies itself three times in that call, along with its class-name TAG.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.MyRides;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetMyRidesParameters;

public class GetMyRidesApiService extends BaseApiService {

    private final String TAG = GetMyRidesApiService.class.getSimpleName();

    public GetMyRidesApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_my_rides_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        // A wrong argument type fails here with ClassCastException.
        GetMyRidesParameters getMyRidesParameters = (GetMyRidesParameters) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), getMyRidesParameters, MyRides.class,
                this, this, TAG);
    }
}
