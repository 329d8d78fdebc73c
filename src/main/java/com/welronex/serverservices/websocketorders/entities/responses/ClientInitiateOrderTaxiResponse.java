package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Acknowledges a new order with the id the server gave it.
 */
public class ClientInitiateOrderTaxiResponse extends BaseWSResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("order_id")
        private long orderId;

        public long getOrderId() {
            return orderId;
        }
    }
}
