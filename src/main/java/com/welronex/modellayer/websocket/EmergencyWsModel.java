/*
 * Sends an emergency request over a WebSocket service as soon as the model is constructed, with
 * the model itself as the service's callback.
 */
package com.welronex.modellayer.websocket;

import android.content.Context;

import com.welronex.modellayer.BaseWsModel;
import com.welronex.serverservices.websocketorders.EmergencyWSService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.EmergencyRequest;

/**
 * Implement EmergencyWSService & BaseWsModel service
 */
public class EmergencyWsModel extends BaseWsModel {

        public EmergencyWsModel(Context context, EmergencyRequest emergencyRequest,
                                    OnModelCompleteListener onModelCompleteListener) {
        // In MainWSModel.onSuccess the "emergency" tag is reported without a payload.
        super("emergency", onModelCompleteListener);
        mBaseWSService = new EmergencyWSService(context, this);
        mBaseWSService.connect(emergencyRequest);
    }
}
