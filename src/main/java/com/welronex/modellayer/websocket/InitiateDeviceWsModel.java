/*
 * Sends an initiate-device request over a WebSocket service during construction, with this model
 * as the service's callback.
 */
package com.welronex.modellayer.websocket;

import android.content.Context;

import com.welronex.modellayer.BaseWsModel;
import com.welronex.serverservices.websocketorders.InitiateDeviceWSService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.InitiateDeviceRequest;

/**
 * Implement InitiateDeviceWSService & BaseWsModel service
 */
public class InitiateDeviceWsModel extends BaseWsModel {

    public InitiateDeviceWsModel(Context context, InitiateDeviceRequest initiateDeviceRequest,
                                 OnModelCompleteListener onModelCompleteListener) {
        super("init_device", onModelCompleteListener);
        mBaseWSService = new InitiateDeviceWSService(context, this);
        // MainWSModel.onSuccess handles the "init_device" tag by forwarding the whole
        // InitiateDeviceResponse rather than a field of it.
        mBaseWSService.connect(initiateDeviceRequest);
    }
}
