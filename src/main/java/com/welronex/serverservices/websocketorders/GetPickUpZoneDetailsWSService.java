/*
 * Requests pick-up zone details under "get_pick_up_zone_details". MainWSService delivers response
 * type 42 under that same tag.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.GetPickUpZoneDetailsRequest;

/**
 * Get pick up zone details
 */
public class GetPickUpZoneDetailsWSService extends BaseWSService {
    public GetPickUpZoneDetailsWSService(Context context, OnWSServiceCompleteListener listener){
        super(context, "get_pick_up_zone_details", listener);
    }

    @Override
    public void connect(Object... objects) {
        // The first argument must be a GetPickUpZoneDetailsRequest; no other arguments are read.
        GetPickUpZoneDetailsRequest request = (GetPickUpZoneDetailsRequest) objects[0];
        String requestString = this.mGson.toJson(request);

        sendMessage(requestString);
    }
}
