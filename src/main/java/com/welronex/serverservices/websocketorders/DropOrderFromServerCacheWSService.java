/*
 * Sends a request under the tag "drop_order_from_server_cache", built from the
 * DropOrderFromServerCacheRequest in connect's first argument.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.DropOrderFromServerCacheRequest;

public class DropOrderFromServerCacheWSService extends BaseWSService {

    public DropOrderFromServerCacheWSService(Context context, OnWSServiceCompleteListener listener){
        super(context, "drop_order_from_server_cache", listener);
    }

    @Override
    public void connect(Object... objects) {

        // A wrong type or an empty argument list throws here, so no message is sent.
        DropOrderFromServerCacheRequest dropOrderFromServerCacheRequest = (DropOrderFromServerCacheRequest) objects[0];
        String requestString = this.mGson.toJson(dropOrderFromServerCacheRequest);

        sendMessage(requestString);
    }
}
