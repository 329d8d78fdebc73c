package com.welronex.serverservices.websocketorders.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One error of a WebSocket reply: the field it concerns and its message.
 */
public class ResponseError {

    @SerializedName("for")
    private String errorFor;

    @SerializedName("message")
    private String message;

    public String getFor() {
        return errorFor;
    }

    public String getMessage() {
        return message;
    }
}
