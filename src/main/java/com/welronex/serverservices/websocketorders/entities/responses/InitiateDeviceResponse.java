package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply to init_device: the client's orders in progress (possibly none) and the feature flags.
 */
public class InitiateDeviceResponse extends BaseWSResponse {

    @SerializedName("data")
    private ArrayList<Data> data;

    @SerializedName("features")
    private Features features;

    public ArrayList<Data> getData() {
        return data;
    }

    public Features getFeatures() {
        return features;
    }

    /**
     * An order in progress: its state ("driving_to_client", "picked", "dropped"), date
     * (yyyy-MM-dd'T'HH:mm:ss.SSS'Z') and the accepted-order fields.
     */
    public static class Data extends AcceptedOrderTaxiResponse.Data {

        @SerializedName("state")
        private String state;

        @SerializedName("emergency_timestamp")
        private String emergencyTimestamp;

        @SerializedName("reviewed")
        private boolean reviewed;

        public String getState() {
            return state;
        }

        public String getEmergencyTimestamp() {
            return emergencyTimestamp;
        }

        public boolean isReviewed() {
            return reviewed;
        }
    }

    public static class Features {

        @SerializedName("loading_screen_type")
        private int loadingScreenType;

        public int getLoadingScreenType() {
            return loadingScreenType;
        }
    }
}
