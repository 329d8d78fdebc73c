/*
 * Builds a websocket message of type 9 that carries an order id and an optional cancellation
 * reason under the Gson key data. The nested Data object holds these values with their JSON field
 * names. When a reason is given, its comment is set to its reason text. The country and language
 * fields are left at zero by the constructor.
 */
package com.welronex.viewcontrollers.entities.requests.websocket;

import com.google.gson.annotations.SerializedName;
import com.welronex.viewcontrollers.entities.Reason;

public class ClientCancelOrderTaxiRequest extends BaseWSRequest {

    @SerializedName("data")
    private Data data;


    public ClientCancelOrderTaxiRequest(long orderId, Reason.BaseReason reason) {
        super(9);

        data = new Data(orderId, reason);

    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    private class Data {

        @SerializedName("id_order")
        private long orderId;

        @SerializedName("country_id")
        private int countryId;

        @SerializedName("language_code")
        private int languageCode;

        @SerializedName("reason")
        private Reason.BaseReason reason;

        public Data(long orderId , Reason.BaseReason reason )
        {
            this.orderId = orderId;
            if(reason != null)
            {
                this.reason = reason;
                // The reason object is stored by reference, not copied, so the caller's own
                // instance also has its comment overwritten here.
                this.reason.setComment(this.reason.getReason());
            }


        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public int getCountryId() {
            return countryId;
        }

        public void setCountryId(int countryId) {
            this.countryId = countryId;
        }

        public int getLanguageCode() {
            return languageCode;
        }

        public void setLanguageCode(int languageCode) {
            this.languageCode = languageCode;
        }

        public Reason.BaseReason getReason() {
            return reason;
        }

        public void setReason(Reason.BaseReason reason) {
            this.reason = reason;
        }
    }
}
