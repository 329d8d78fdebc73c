/*
 * Runs the same directions request as the single-driver model but labels every result with the car
 * type it was made for. The parent constructor starts the request. This subclass only stores a car
 * type id and an availability value and adds them to both the success and error callbacks, so a
 * listener with one request per car type can tell the answers apart.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.CarType;
import com.welronex.viewcontrollers.entities.CustomError;
import com.welronex.viewcontrollers.entities.GoogleDirectionsResponse;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetGoogleDirectionsParameters;

public class GetGoogleDirectionsForCarTypesApiModel extends GetGoogleDirectionsForSingleDriverApiModel {

    /**
     * Not sent to the service; only echoed back to the listener with each result or error.
     */
    private int mCarTypeId;
    private CarType.Available mAvailable;

    public GetGoogleDirectionsForCarTypesApiModel(
            Context context,
            GetGoogleDirectionsParameters getGoogleDirectionsParameters,
            OnModelCompleteListener onModelCompleteListener,
            int carTypeId,
            CarType.Available available) {
        super(context,
                getGoogleDirectionsParameters,
                onModelCompleteListener);
        mCarTypeId = carTypeId;
        mAvailable = available;
    }

    @Override
    public void onSuccess(String operationTag, Object data) {
        if (operationTag.equals("data_retrieved")) {
            GoogleDirectionsResponse googleDirectionsResponse = (GoogleDirectionsResponse) data;
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    mCarTypeId,
                    mAvailable,
                    googleDirectionsResponse.getGoogleDirectionsRoutes());
        }
    }

    /**
     * Forwards only the first entry of the error list, cast to BaseError, together with the same
     * car type and availability.
     */
    @Override
    public void onError(CustomError customError) {
        getOnModelCompleteListener().onError(
                getOperationTag(),
                (BaseError) customError.getErrors().get(0),
                mCarTypeId,
                mAvailable);
    }
}
