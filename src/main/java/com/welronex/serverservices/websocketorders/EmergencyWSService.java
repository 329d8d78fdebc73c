/*
 * Sends an emergency request under the tag "emergency". MainWSService later delivers response type
 * 36 under the same tag.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.EmergencyRequest;

/**
 * Sends an emergency request to the server.
 */
public class EmergencyWSService extends BaseWSService{

    public EmergencyWSService(Context context, OnWSServiceCompleteListener listener) {
        super(context, "emergency", listener);
    }

    @Override
    public void connect(Object... objects) {
        // The first argument must be an EmergencyRequest; later arguments are ignored.
        EmergencyRequest emergencyRequest = (EmergencyRequest) objects[0];
        String requestString = this.mGson.toJson(emergencyRequest);

        sendMessage(requestString);
    }
}
