/*
 * Requests promoted drivers and relays whatever the service returns, unconverted, to the listener.
 * The constructor sends the parameters immediately. onSuccess forwards the raw data object under
 * "get_promoted_drivers", which leaves the cast to the listener.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetPromotedDriversApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetPromotedDriversParameters;

public class GetPromotedDriversApiModel extends BaseApiModel {

    public GetPromotedDriversApiModel(
            Context context,
            GetPromotedDriversParameters getPromotedDriversParameters,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_promoted_drivers", onModelCompleteListener);
        GetPromotedDriversApiService getPromotedDriversApiService = new GetPromotedDriversApiService(
                context,
                this);
        getPromotedDriversApiService.connect(getPromotedDriversParameters);
    }

    @Override
    public void onSuccess(
            String operationTag,
            Object data) {
        // Nothing is unwrapped here, unlike the favorite-drivers model, so the listener gets the
        // service's payload as is and must know its type.
        if (operationTag.equals("data_retrieved")) {
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    data);
        }
    }
}
