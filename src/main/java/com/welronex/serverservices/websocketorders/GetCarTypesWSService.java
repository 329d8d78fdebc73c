/*
 * Requests the car types under "get_car_types". The reply comes back as response type 35, which
 * MainWSService delivers under that same tag.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.GetCarTypesRequest;

/**
 * Get car types
 */
public class GetCarTypesWSService extends BaseWSService {

    public GetCarTypesWSService(Context context, OnWSServiceCompleteListener listener){
        super(context, "get_car_types", listener);
    }

    @Override
    public void connect(Object... objects) {

        // The first argument must be a GetCarTypesRequest, otherwise this cast throws.
        GetCarTypesRequest getCarTypesRequest = (GetCarTypesRequest) objects[0];
        String requestString = this.mGson.toJson(getCarTypesRequest);

        sendMessage(requestString);
    }
}
