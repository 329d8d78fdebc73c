/*
 * Sends a GET request to the finish_order_uri endpoint with a FinishOrderParameters object and
 * parses the reply as a FinishedOrder. Only connect is defined; headers and reply handling come
 * from BaseApiService.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.requests.apis.FinishedOrder;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.FinishOrderParameters;

public class FinishOrderApiService extends BaseApiService {

    private final String TAG = FinishOrderApiService.class.getSimpleName();

    public FinishOrderApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.finish_order_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {
        // Only FinishOrderParameters is accepted; any other object fails this cast.
        FinishOrderParameters finishOrderParameters = (FinishOrderParameters) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // The parameters object is handed over unserialized, as all GET services in this package
        // do, and the reply type is FinishedOrder.
        networkManager.sendDataUsingGetMethod(this,
                getBaseHeadersMap(),
                finishOrderParameters,
                FinishedOrder.class,
                this,
                this,
                TAG);
    }

}
