package com.welronex.viewcontrollers.entities.requests.websocket;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welronex.serverservices.entities.realm.RealmWrapper;

/**
 * Tells the server the client closed the finished order, so it is no longer restored on
 * init_device (type 31, after the drop which is 30).
 */
public class DropOrderFromServerCacheRequest extends BaseWSRequest {

    @SerializedName("data")
    private Data data;

    public DropOrderFromServerCacheRequest(Context context, long orderId) {
        super(31);
        data = new Data();
        data.orderId = orderId;
        data.token = RealmWrapper.getInstance(context.getApplicationContext()).getClientToken();
    }

    private static class Data {

        @SerializedName("order_id")
        private long orderId;

        @SerializedName("token")
        private String token;
    }
}
