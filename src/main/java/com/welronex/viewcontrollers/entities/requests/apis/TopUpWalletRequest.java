/*
 * Gson-mapped request body for a wallet top-up. It carries the wallet, payment method and gateway
 * ids, the amount, and a nested gateway-data object holding a phone number. Callers fill it
 * through setters, and each field stays zero or null until set.
 */
package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

public class TopUpWalletRequest {

    @SerializedName("wallet_id") private long walletId;
    @SerializedName("payment_method_id") private long paymentMethodId;
    @SerializedName("payment_method_gateway_id") private long paymentMethodGatewayId;
    /**
     * Held as a float, so amounts carry single-precision rounding; for example, 10.1f is stored as
     * about 10.1000004.
     */
    @SerializedName("topup_value") private float topUpValue;
    /**
     * Stays null until setGatewayData is called; when set, it is written under the gateway_data
     * key.
     */
    @SerializedName("gateway_data") private GateWayData gatewayData;

    // =============================================================================================
    // Getter / Setters
    // =============================================================================================

    public long getWalletId() {
        return walletId;
    }

    public void setWalletId(long walletId) {
        this.walletId = walletId;
    }

    public long getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(long paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public long getPaymentMethodGatewayId() {
        return paymentMethodGatewayId;
    }

    public void setPaymentMethodGatewayId(long paymentMethodGatewayId) {
        this.paymentMethodGatewayId = paymentMethodGatewayId;
    }

    public float getTopUpValue() {
        return topUpValue;
    }

    public void setTopUpValue(float topUpValue) {
        this.topUpValue = topUpValue;
    }

    public GateWayData getGatewayData() {
        return gatewayData;
    }

    public void setGatewayData(GateWayData gatewayData) {
        this.gatewayData = gatewayData;
    }

    // =============================================================================================
    // Internal Classes
    // =============================================================================================

    public static class GateWayData {
        @SerializedName("phone") private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
