/*
 * Socket message of type 40. Its payload, nested under data, pairs an order id with the new
 * destination address object.
 */
package com.welronex.viewcontrollers.entities.requests.websocket;

import com.google.gson.annotations.SerializedName;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;

/**
 * Changes the destination of an order in progress (type 40). No reply is expected.
 */
public class ChangeOrderDestinationRequest extends BaseWSRequest {

    @SerializedName("data")
    private Data data;

    public ChangeOrderDestinationRequest(long orderId, DatabaseMapAddress destination) {
        super(40);
        data = new Data();
        data.orderId = orderId;
        data.destination = destination;
    }

    /**
     * Data is private and filled only by the constructor, so the message cannot be changed after
     * it is built.
     */
    private static class Data {

        @SerializedName("order_id")
        private long orderId;

        @SerializedName("destination")
        private DatabaseMapAddress destination;
    }
}
