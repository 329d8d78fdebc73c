/*
 * Requests the details of a zone with the given parameters and forwards the result unchanged to
 * the listener. The constructor starts the call. onSuccess passes the raw data under
 * "get_zone_details" when the service reports "data_retrieved", and other tags produce no
 * callback.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetZoneDetailsApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetZoneDetailsParameters;

public class GetZoneDetailsApiModel extends BaseApiModel {

    public GetZoneDetailsApiModel(
            Context context,
            GetZoneDetailsParameters getZoneDetailsParameters,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_zone_details", onModelCompleteListener);
        // A local variable is enough, since there is no save step that would need the service
        // again.
        GetZoneDetailsApiService getZoneDetailsApiService = new GetZoneDetailsApiService(
                context,
                this);
        getZoneDetailsApiService.connect(getZoneDetailsParameters);
    }

    @Override
    public void onSuccess(
            String operationTag,
            Object data) {
        if (operationTag.equals("data_retrieved")) {
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    data);
        }
    }
}
