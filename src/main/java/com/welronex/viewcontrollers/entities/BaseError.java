package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One error of a server reply, or an error the app builds itself.
 */
public class BaseError {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
