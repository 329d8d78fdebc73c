/*
 * Models a websocket cancel-order response: the BaseWSResponse fields plus an OrderId.
 */
package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;
import com.welronex.serverservices.websocketorders.entities.OrderId;

/**
 * Entity of order cancelled response from webSocket
 * */
public class ClientCancelOrderTaxiResponse extends BaseWSResponse{
    /**
     * Gson maps the JSON key data, not orderId, onto this field.
     */
    @SerializedName("data")
    private OrderId orderId;

    public OrderId getOrderId() {
        return orderId;
    }

    public void setOrderId(OrderId orderId) {
        this.orderId = orderId;
    }
}
