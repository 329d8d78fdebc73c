/*
 * Issues a client cancel-order request over a WebSocket service as part of construction, with this
 * model registered as the service's callback.
 */
package com.welronex.modellayer.websocket;

import android.content.Context;

import com.welronex.modellayer.BaseWsModel;
import com.welronex.serverservices.websocketorders.ClientCancelOrderWSService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.ClientCancelOrderTaxiRequest;

/**
 * Implement ClientCancelOrderWSService & BaseWsModel service
 */
public class ClientCancelOrderWsModel extends BaseWsModel {

    public ClientCancelOrderWsModel(Context context, ClientCancelOrderTaxiRequest clientCancelOrderTaxiRequest,
                                    OnModelCompleteListener onModelCompleteListener) {
        // The tag "client_cancel_order" is also a case in MainWSModel.onSuccess, where it is
        // reported to the listener without a payload.
        super("client_cancel_order", onModelCompleteListener);
        mBaseWSService = new ClientCancelOrderWSService(context, this);
        mBaseWSService.connect(clientCancelOrderTaxiRequest);
    }
}
