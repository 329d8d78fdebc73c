/*
 * Requests an estimated fare and forwards the server's result to the listener unchanged. The
 * constructor registers itself as the service callback and starts the request at once, so creating
 * the object is what sends the call. onSuccess then relays the data under the "get_estimated_fare"
 * tag.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetEstimatedFareApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetEstimatedFareParameters;

public class GetEstimatedFareApiModel extends BaseApiModel {

    public GetEstimatedFareApiModel(
            Context context,
            GetEstimatedFareParameters getEstimatedFareParameters,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_estimated_fare", onModelCompleteListener);
        GetEstimatedFareApiService getEstimatedFareApiService = new GetEstimatedFareApiService(
                context,
                this);
        getEstimatedFareApiService.connect(getEstimatedFareParameters);
    }

    public void onSuccess(
            String operationTag,
            Object data) {
        // Only "data_retrieved" produces a callback; there is no persistence step here, and other
        // tags are ignored.
        if (operationTag.equals("data_retrieved")) {
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    data);
        }
    }
}
