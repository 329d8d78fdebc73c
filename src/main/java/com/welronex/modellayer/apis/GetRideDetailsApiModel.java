/*
 * Fetches the details of a ride and relays the raw result to the listener. Construction sends the
 * request with the given parameters. onSuccess passes the data untouched under "get_ride_details"
 * when the tag is "data_retrieved", and ignores any other tag.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetRideDetailsService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetRideDetailsParameters;

public class GetRideDetailsApiModel extends BaseApiModel {

    public GetRideDetailsApiModel(
            Context context,
            GetRideDetailsParameters parameters,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_ride_details", onModelCompleteListener);
        // The model passes itself in so the service can report results to onSuccess.
        GetRideDetailsService getRideDetailsService = new GetRideDetailsService(
                context,
                this);
        getRideDetailsService.connect(parameters);
    }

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
