/*
 * Asks the server to drop an order from its cache by sending the given request over a WebSocket
 * service; construction alone triggers the send.
 */
package com.welronex.modellayer.websocket;

import android.content.Context;

import com.welronex.modellayer.BaseWsModel;
import com.welronex.serverservices.websocketorders.DropOrderFromServerCacheWSService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.DropOrderFromServerCacheRequest;

/**
 * Implement DropOrderFromServerCacheWSService & BaseWsModel service
 */
public class DropOrderFromServerCacheWsModel extends BaseWsModel {

    public DropOrderFromServerCacheWsModel(Context context, DropOrderFromServerCacheRequest dropOrderFromServerCacheRequest,
                                           OnModelCompleteListener onModelCompleteListener) {
        // The service is created with this model as its callback before connect runs, so replies
        // have somewhere to go once the exchange starts.
        super("drop_order_from_server_cache", onModelCompleteListener);
        mBaseWSService = new DropOrderFromServerCacheWSService(context, this);
        mBaseWSService.connect(dropOrderFromServerCacheRequest);
    }
}
