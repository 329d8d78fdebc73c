/*
 * Loads the user's rides and gives the listener the list of orders taken from the MyRides
 * response. The constructor starts the request with the given parameters. onSuccess reacts only to
 * "data_retrieved" and labels the result "get_my_rides".
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetMyRidesApiService;
import com.welronex.viewcontrollers.entities.MyRides;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetMyRidesParameters;

public class GetMyRidesApiModel extends BaseApiModel {

    public GetMyRidesApiModel(
            Context context,
            GetMyRidesParameters getMyRidesParameters,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_my_rides", onModelCompleteListener);
        GetMyRidesApiService getMyRidesApiService = new GetMyRidesApiService(
                context,
                this);
        getMyRidesApiService.connect(getMyRidesParameters);
    }

    public void onSuccess(
            String operationTag,
            Object data) {
        if (operationTag.equals("data_retrieved")) {
            // The wrapper is dropped here, so listeners receive getOrders() rather than the
            // MyRides object.
            MyRides myRides = (MyRides) data;
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    myRides.getOrders());
        }
    }
}
