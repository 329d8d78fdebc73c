/*
 * Gson target for a wallet top-up reply: the transaction id, the provider's own id as text, a
 * status and, in some replies, the updated client. Status carries a code, a description and how
 * many seconds to wait before asking again.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a wallet top-up and of its status requests.
 */
public class PaymentTransaction {

    @SerializedName("id")
    private long id;

    @SerializedName("provider_id")
    private String providerId;

    @SerializedName("status")
    private Status status;

    /**
     * Updated client data, sent when the top-up changed it.
     */
    @SerializedName("client")
    private Client client;

    public long getId() {
        return id;
    }

    public String getProviderId() {
        return providerId;
    }

    public Status getStatus() {
        return status;
    }

    public Client getClient() {
        return client;
    }

    public static class Status {

        /**
         * 2 pending, 3 done, 4 failed.
         */
        @SerializedName("code")
        private int code;

        @SerializedName("description")
        private String description;

        @SerializedName("refresh_seconds")
        private int refreshSeconds;

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public int getRefreshSeconds() {
            return refreshSeconds;
        }

        /**
         * This is the only setter in the file, so a caller can replace the server's wait; for
         * example, it can set 5 when refresh_seconds was missing and was parsed as 0.
         */
        public void setRefreshSeconds(int refreshSeconds) {
            this.refreshSeconds = refreshSeconds;
        }
    }
}
