package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The server cancelled the order; the reason (e.g. "no_driver") must be present.
 */
public class ServerCancelOrderResponse extends BaseWSResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("reason")
        private String reason;

        public String getReason() {
            return reason;
        }
    }
}
