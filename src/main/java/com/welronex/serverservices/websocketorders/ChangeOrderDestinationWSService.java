/*
 * Sends a change-of-destination request under the tag "change_order_destination" and does not
 * register for replies.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.ChangeOrderDestinationRequest;

/**
 * This service is for invoking changing order destination service.
 */

public class ChangeOrderDestinationWSService extends BaseWSService{

    public ChangeOrderDestinationWSService(Context context, OnWSServiceCompleteListener listener){
        super(context, "change_order_destination", listener);
    }

    @Override
    public void connect(Object... objects) {

        // Precondition: the first argument must be a ChangeOrderDestinationRequest, otherwise the
        // cast throws; any later arguments are ignored.
        ChangeOrderDestinationRequest changeOrderDestinationRequest = (ChangeOrderDestinationRequest) objects[0];
        String requestString = this.mGson.toJson(changeOrderDestinationRequest);

        sendMessage(requestString);
    }
}
