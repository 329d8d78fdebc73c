/*
 * Holds a top-up method parsed by Gson: its id, its name and a list of gateways, where each
 * gateway is only an id. Both classes are Serializable, so a method is written along with the
 * Country that contains it.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Way to top up a wallet in a country, e.g. "mpesa".
 */
public class PaymentMethod implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("payment_method_gateways")
    private ArrayList<PaymentMethodGateways> paymentMethodGateways;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PaymentMethodGateways> getPaymentMethodGateWays() {
        return paymentMethodGateways;
    }

    /**
     * Static nested, so Gson can create it without an outer PaymentMethod instance.
     */
    public static class PaymentMethodGateways implements Serializable {

        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }
    }
}
