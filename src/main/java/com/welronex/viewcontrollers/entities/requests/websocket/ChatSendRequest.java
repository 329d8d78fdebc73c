package com.welronex.viewcontrollers.entities.requests.websocket;

import com.google.gson.annotations.SerializedName;

/**
 * Sends a chat message to the driver of the order (type 26; the driver's messages arrive as 27).
 */
public class ChatSendRequest extends BaseWSRequest {

    @SerializedName("data")
    private Data data;

    public ChatSendRequest(long orderId, String message) {
        super(26);
        data = new Data();
        data.orderId = orderId;
        data.message = message;
    }

    private static class Data {

        @SerializedName("order_id")
        private long orderId;

        @SerializedName("message")
        private String message;
    }
}
