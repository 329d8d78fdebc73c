/*
 * Sends a GET request to the get_cancel_reasons_uri endpoint with a GetCancelReasonsParameters
 * object and parses the reply as Reason. Only connect is defined; headers and reply handling come
 * from BaseApiService.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.Reason;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetCancelReasonsParameters;

/**
 * GetCancelReasonsApiService class gets the reasons for cancelling a request.
 */

public class GetCancelReasonsApiService extends BaseApiService {

    private final String TAG = GetCancelReasonsApiService.class.getSimpleName();

    public GetCancelReasonsApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_cancel_reasons_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // Any object other than GetCancelReasonsParameters fails this cast before anything is
        // sent.
        GetCancelReasonsParameters getCancelReasonsParameters = (GetCancelReasonsParameters) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // The reply class is Reason itself, not a list type, so the response is parsed into a
        // single Reason object.
        networkManager.sendDataUsingGetMethod(this,
                getBaseHeadersMap(),
                getCancelReasonsParameters,
                Reason.class,
                this,
                this,
                TAG);
    }
}
