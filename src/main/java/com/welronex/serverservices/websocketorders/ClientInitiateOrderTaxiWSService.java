/*
 * Sends the request that starts a taxi order under the tag "client_init_order". MainWSService
 * later delivers response type 2 under that same tag.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.ClientInitiateOrderTaxiRequest;

/**
 * Service class used for websocket initiate order
 */

public class ClientInitiateOrderTaxiWSService extends BaseWSService {

    public ClientInitiateOrderTaxiWSService(Context context, OnWSServiceCompleteListener listener) {
        super(context, "client_init_order", listener);

    }

    @Override
    public void connect(Object... objects) {

        // The first argument must be a ClientInitiateOrderTaxiRequest; a wrong type fails at this
        // cast, before any JSON is built.
        ClientInitiateOrderTaxiRequest clientInitiateOrderTaxiRequest = (ClientInitiateOrderTaxiRequest) objects[0];

        String requestString = this.mGson.toJson(clientInitiateOrderTaxiRequest);

        sendMessage(requestString);
    }
}
