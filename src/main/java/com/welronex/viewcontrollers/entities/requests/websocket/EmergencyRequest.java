/*
 * Type 36 message whose data payload holds only the order id. The constructor builds the whole
 * message, so the class has no setters.
 */
package com.welronex.viewcontrollers.entities.requests.websocket;

import com.google.gson.annotations.SerializedName;

/**
 * Raises an emergency on the current order (type 36).
 */
public class EmergencyRequest extends BaseWSRequest {

    @SerializedName("data")
    private Data data;

    public EmergencyRequest(long orderId) {
        super(36);
        data = new Data();
        data.orderId = orderId;
    }

    private static class Data {

        @SerializedName("order_id")
        private long orderId;
    }
}
