/*
 * Sends the device initiation request under "init_device". MainWSService delivers response type 0
 * under the same tag.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.InitiateDeviceRequest;

/**
 * Initiate device
 */

public class InitiateDeviceWSService extends BaseWSService {

    public InitiateDeviceWSService(Context context, OnWSServiceCompleteListener listener) {
        super(context, "init_device", listener);
    }

    @Override
    public void connect(Object... objects) {
        // The first argument must be an InitiateDeviceRequest; a wrong type throws before sending.
        InitiateDeviceRequest initiateDeviceRequest = (InitiateDeviceRequest) objects[0];
        String requestString = this.mGson.toJson(initiateDeviceRequest);

        sendMessage(requestString);
    }
}
