package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;
import com.welronex.serverservices.websocketorders.entities.BaseWSReqRes;

import java.util.ArrayList;

/**
 * Every incoming message: the envelope plus its status ("ok", "error", ...) and errors.
 */
public class BaseWSResponse extends BaseWSReqRes {

    @SerializedName("status")
    private String status;

    @SerializedName("errors")
    private ArrayList<Error> errors;

    public String getStatus() {
        return status;
    }

    public ArrayList<Error> getErrors() {
        return errors;
    }

    /**
     * The code may arrive as a number or a string; it is kept as text.
     */
    public static class Error {

        @SerializedName("code")
        private String code;

        @SerializedName("message")
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
