/*
 * Sends a client cancel request under the tag "client_cancel_order". MainWSService later delivers
 * the matching reply under the same tag.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.ClientCancelOrderTaxiRequest;

public class ClientCancelOrderWSService extends BaseWSService {

    public ClientCancelOrderWSService(Context context, OnWSServiceCompleteListener listener) {
        super(context, "client_cancel_order", listener);
    }

    @Override
    public void connect(Object... objects) {

        // The first argument must be a ClientCancelOrderTaxiRequest; further arguments are
        // ignored.
        ClientCancelOrderTaxiRequest clientCancelOrderTaxiRequest = (ClientCancelOrderTaxiRequest) objects[0];
        String requestString = this.mGson.toJson(clientCancelOrderTaxiRequest);

        sendMessage(requestString);
    }
}
