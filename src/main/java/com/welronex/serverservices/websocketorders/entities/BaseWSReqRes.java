package com.welronex.serverservices.websocketorders.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope fields shared by every WebSocket request and response. The message type selects how
 * the message is handled.
 */
public class BaseWSReqRes {

    @SerializedName("type")
    private int type;

    @SerializedName("timestamp")
    private long timeStamp;

    @SerializedName("firebase_device_token")
    private String fireBaseDeviceToken;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setFireBaseDeviceToken(String fireBaseDeviceToken) {
        this.fireBaseDeviceToken = fireBaseDeviceToken;
    }
}
