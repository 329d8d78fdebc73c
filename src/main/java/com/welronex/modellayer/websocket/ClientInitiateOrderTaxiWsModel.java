/*
 * Starts a taxi order by building a WebSocket service and connecting it with the initiate-order
 * request, all inside the constructor.
 */
package com.welronex.modellayer.websocket;

import android.content.Context;

import com.welronex.modellayer.BaseWsModel;
import com.welronex.serverservices.websocketorders.ClientInitiateOrderTaxiWSService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.ClientInitiateOrderTaxiRequest;

/**
 * Implement ClientInitiateOrderTaxiWSService & BaseWsModel service
 */
public class ClientInitiateOrderTaxiWsModel extends BaseWsModel {

    public ClientInitiateOrderTaxiWsModel(Context context, ClientInitiateOrderTaxiRequest clientInitiateOrderTaxiRequest,
                                          OnModelCompleteListener onModelCompleteListener) {
        // MainWSModel.onSuccess handles the same "client_init_order" tag by passing on only the
        // order id from the response and by switching its service's response class.
        super("client_init_order", onModelCompleteListener);
        mBaseWSService = new ClientInitiateOrderTaxiWSService(context, this);
        mBaseWSService.connect(clientInitiateOrderTaxiRequest);
    }
}
