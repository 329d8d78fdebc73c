/*
 * Sends one chat message request through a WebSocket service, starting the connection inside the
 * constructor.
 */
package com.welronex.modellayer.websocket;

import android.content.Context;

import com.welronex.modellayer.BaseWsModel;
import com.welronex.serverservices.websocketorders.ChatSendWSService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.ChatSendRequest;

/**
 * Implement ChatSendWSService & BaseWsModel service
 */
public class ChatSendWsModel extends BaseWsModel {

    public ChatSendWsModel(Context context, ChatSendRequest chatSendRequest,
                           OnModelCompleteListener onModelCompleteListener) {
        super("chat_send", onModelCompleteListener);
        mBaseWSService = new ChatSendWSService(context, this);
        // The service is assigned to the inherited field first because connect is invoked through
        // that field; the request object goes straight to connect.
        mBaseWSService.connect(chatSendRequest);
    }
}
