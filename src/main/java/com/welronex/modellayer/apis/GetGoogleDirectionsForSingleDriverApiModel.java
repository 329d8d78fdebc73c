/*
 * Requests driving directions with the given parameters and passes the listener the list of routes
 * from the response. The constructor starts the request under the "get_google_directions" tag, and
 * onSuccess unwraps the GoogleDirectionsResponse. Subclasses reuse this constructor for the
 * request and override the callbacks to add their own context.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetGoogleDirectionsApiService;
import com.welronex.viewcontrollers.entities.GoogleDirectionsResponse;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetGoogleDirectionsParameters;

public class GetGoogleDirectionsForSingleDriverApiModel extends BaseApiModel {

    public GetGoogleDirectionsForSingleDriverApiModel(
            Context context,
            GetGoogleDirectionsParameters getGoogleDirectionsParameters,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_google_directions", onModelCompleteListener);
        GetGoogleDirectionsApiService getGoogleDirectionsApiService = new GetGoogleDirectionsApiService(
                context,
                this);
        getGoogleDirectionsApiService.connect(getGoogleDirectionsParameters);
    }

    @Override
    public void onSuccess(
            String operationTag,
            Object data) {
        // Other tags are ignored. The car-types subclass overrides this method without calling it,
        // so changes here do not reach that path.
        if (operationTag.equals("data_retrieved")) {
            GoogleDirectionsResponse googleDirectionsResponse = (GoogleDirectionsResponse) data;
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    googleDirectionsResponse.getGoogleDirectionsRoutes());
        }
    }
}
