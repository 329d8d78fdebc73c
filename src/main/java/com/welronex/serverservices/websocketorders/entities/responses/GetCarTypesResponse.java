/*
 * Gson target for the car types reply: the car types near a point and the seconds to wait before
 * asking again, both inside the "data" object.
 */
package com.welronex.serverservices.websocketorders.entities.responses;

import com.google.gson.annotations.SerializedName;
import com.welronex.viewcontrollers.entities.CarType;

import java.util.ArrayList;

/**
 * Car types available around a point, and when to ask again.
 */
public class GetCarTypesResponse extends BaseWSResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("car_types")
        private ArrayList<CarType> carTypes;

        /**
         * Stays 0 when the key is missing.
         */
        @SerializedName("next_refresh_seconds")
        private int nextRefreshSeconds;

        public ArrayList<CarType> getCarTypes() {
            return carTypes;
        }

        public int getNextRefreshSeconds() {
            return nextRefreshSeconds;
        }
    }
}
