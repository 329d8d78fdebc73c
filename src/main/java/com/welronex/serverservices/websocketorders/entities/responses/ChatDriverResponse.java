package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message from the driver; "CALL_ME_REQUEST" asks the client to call.
 */
public class ChatDriverResponse extends BaseWSResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
