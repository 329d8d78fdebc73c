/*
 * Sends a change-of-destination request over a WebSocket service the moment the model is
 * constructed, so there is no separate start call. The model hands itself to the service as its
 * callback, and hands the tag and listener to the base class; the service is stored in the
 * inherited field before connect, which is called through it.
 */
package com.welronex.modellayer.websocket;

import android.content.Context;

import com.welronex.modellayer.BaseWsModel;
import com.welronex.serverservices.websocketorders.ChangeOrderDestinationWSService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.ChangeOrderDestinationRequest;

/**
 * Implement ChangeOrderDestinationWSService & BaseWsModel service
 */
public class ChangeOrderDestinationWsModel extends BaseWsModel {

    public ChangeOrderDestinationWsModel(Context context, ChangeOrderDestinationRequest changeOrderDestinationRequest,
                                         OnModelCompleteListener onModelCompleteListener) {
        super("change_order_destination", onModelCompleteListener);
        mBaseWSService = new ChangeOrderDestinationWSService(context, this);
        mBaseWSService.connect(changeOrderDestinationRequest);
    }
}
