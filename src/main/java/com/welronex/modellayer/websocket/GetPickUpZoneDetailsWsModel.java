/*
 * Fetches pick-up zone details by sending the given request over a WebSocket service straight from
 * the constructor, with this model as the callback.
 */
package com.welronex.modellayer.websocket;

import android.content.Context;

import com.welronex.modellayer.BaseWsModel;
import com.welronex.serverservices.websocketorders.GetPickUpZoneDetailsWSService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.GetPickUpZoneDetailsRequest;

/**
 * Implement GetPickUpZoneDetailsWSService & BaseWsModel service
 */
public class GetPickUpZoneDetailsWsModel extends BaseWsModel {

    public GetPickUpZoneDetailsWsModel(Context context, GetPickUpZoneDetailsRequest getPickUpZoneDetailsRequest,
                              OnModelCompleteListener onModelCompleteListener) {
        // Nothing needs to be called after construction; connect has already been issued with the
        // request.
        super("get_zone_details", onModelCompleteListener);
        mBaseWSService = new GetPickUpZoneDetailsWSService(context, this);
        mBaseWSService.connect(getPickUpZoneDetailsRequest);
    }
}
