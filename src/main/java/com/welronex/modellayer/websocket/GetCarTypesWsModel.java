/*
 * Requests car types over a WebSocket service; the constructor builds the service and connects
 * with the request in one go.
 */
package com.welronex.modellayer.websocket;

import android.content.Context;

import com.welronex.modellayer.BaseWsModel;
import com.welronex.serverservices.websocketorders.GetCarTypesWSService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.GetCarTypesRequest;

/**
 * Implement GetCarTypesWSService & BaseWsModel service
 */
public class GetCarTypesWsModel extends BaseWsModel {

    public GetCarTypesWsModel(Context context, GetCarTypesRequest getCarTypesRequest,
                                    OnModelCompleteListener onModelCompleteListener) {
        // MainWSModel.onSuccess answers the same tag by passing on the data of a
        // GetCarTypesResponse.
        super("get_car_types", onModelCompleteListener);
        mBaseWSService = new GetCarTypesWSService(context, this);
        mBaseWSService.connect(getCarTypesRequest);
    }
}
