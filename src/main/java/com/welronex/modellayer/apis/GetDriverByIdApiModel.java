/*
 * Looks up a driver by the given parameters in one request and forwards the "data_retrieved"
 * payload unchanged to the listener; there is no local saving step, and other tags are ignored.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetDriverByIdApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetDriverByIdParameters;

public class GetDriverByIdApiModel extends BaseApiModel {

    public GetDriverByIdApiModel(Context context, GetDriverByIdParameters param, OnModelCompleteListener onModelCompleteListener) {
        super("get_driver_by_id", onModelCompleteListener);
        GetDriverByIdApiService getDriverByIdApiService = new GetDriverByIdApiService(context, this);
        getDriverByIdApiService.connect(param);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        if (operationTag.equals("data_retrieved")) {
            // The payload is not cast here, so its type is checked only where the listener uses
            // it.
            getOnModelCompleteListener().onSuccess(getOperationTag(), o);
        }
    }
}
