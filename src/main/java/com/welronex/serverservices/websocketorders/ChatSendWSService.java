/*
 * Sends a chat message request under the tag "chat_send" by turning it into JSON; nothing is
 * registered to receive replies.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.viewcontrollers.entities.requests.websocket.ChatSendRequest;

/**
 * This service is for sending message to the driver.
 */

public class ChatSendWSService extends BaseWSService {

    public ChatSendWSService(Context context, OnWSServiceCompleteListener listener) {
        super(context, "chat_send", listener);
    }

    @Override
    public void connect(Object... objects) {

        // The first argument must be a ChatSendRequest; an empty argument list or another type
        // throws before anything is sent.
        ChatSendRequest chatSendRequest = (ChatSendRequest) objects[0];
        String requestString = this.mGson.toJson(chatSendRequest);

        sendMessage(requestString);
    }
}
