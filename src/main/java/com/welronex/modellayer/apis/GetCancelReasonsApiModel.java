/*
 * Fetches cancel reasons with the given parameters in one call. On "data_retrieved" the payload is
 * cast to Reason, and only what getReasons() returns reaches the listener. Nothing is saved, and
 * other tags are ignored.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetCancelReasonsApiService;
import com.welronex.viewcontrollers.entities.Reason;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetCancelReasonsParameters;

public class GetCancelReasonsApiModel extends BaseApiModel {

    public GetCancelReasonsApiModel(Context context, GetCancelReasonsParameters param, OnModelCompleteListener onModelCompleteListener) {
        super("get_cancel_reasons", onModelCompleteListener);
        GetCancelReasonsApiService getCancelReasonsApiService = new GetCancelReasonsApiService(context, this);
        getCancelReasonsApiService.connect(param);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        if (operationTag.equals("data_retrieved")){
            // The cast fails with ClassCastException if the service hands back a payload of
            // another type.
            Reason reason = (Reason) o;
            getOnModelCompleteListener().onSuccess(getOperationTag(),reason.getReasons());
        }
    }
}
