/*
 * Finishes an order with one request built from the given parameters and forwards the
 * "data_retrieved" payload unchanged to the listener; there is no saving step, and other tags are
 * ignored.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.FinishOrderApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.FinishOrderParameters;

public class FinishOrderApiModel extends BaseApiModel {

    public FinishOrderApiModel(Context context, FinishOrderParameters getParameters, OnModelCompleteListener onModelCompleteListener) {
        super("finish_order", onModelCompleteListener);
        FinishOrderApiService finishOrderApiService = new FinishOrderApiService(context, this);
        finishOrderApiService.connect(getParameters);

    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        // The payload is passed on as a plain Object, so the listener has to cast it itself.
        if (operationTag.equals("data_retrieved"))
            getOnModelCompleteListener().onSuccess(getOperationTag(),o);
    }
}
