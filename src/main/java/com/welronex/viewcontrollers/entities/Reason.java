/*
 * Gson target for the list of cancel reasons. Each BaseReason has an id and reason text parsed
 * from JSON, plus a comment that has a setter but no getter.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the cancel reasons request.
 */
public class Reason {

    @SerializedName("reasons")
    private ArrayList<BaseReason> reasons;

    public ArrayList<BaseReason> getReasons() {
        return reasons;
    }

    /**
     * A cancel reason; also sent with the cancel request.
     */
    public static class BaseReason {

        @SerializedName("id")
        private long id;

        @SerializedName("reason")
        private String reason;

        @SerializedName("comment")
        private String comment;

        public long getId() {
            return id;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        /**
         * setReason and setComment fill in a reason before it is sent; the id stays as parsed,
         * because it has no setter.
         */
        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
