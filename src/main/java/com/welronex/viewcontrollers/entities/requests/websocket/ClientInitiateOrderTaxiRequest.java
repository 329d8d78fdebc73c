/*
 * Order placement message of type 2. The caller fills a Data object through its setters and
 * attaches it with setData, and the order goes out under the data key. The constructor fixes only
 * the message type, so data stays null until setData runs. Data holds the pickup point and
 * address, driver, business profile, payment, tips, destination, device details and car type, plus
 * an optional promotion, expense and voucher.
 */
package com.welronex.viewcontrollers.entities.requests.websocket;

import com.google.gson.annotations.SerializedName;
import com.welronex.viewcontrollers.entities.Expense;

/**
 * Places an order (type 2). The reply (type 2) carries the new order id.
 */
public class ClientInitiateOrderTaxiRequest extends BaseWSRequest {

    @SerializedName("data")
    private Data data;

    public ClientInitiateOrderTaxiRequest() {
        super(2);
    }

    /**
     * Must be called before the request is sent, because the constructor leaves data null.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The order. Fields left unset (null) are left out of the JSON: the wallet (paid otherwise),
     * the destination, the promotion, the expense and the voucher.
     */
    public static class Data {

        @SerializedName("latitude")
        private double latitude;

        @SerializedName("longitude")
        private double longitude;

        @SerializedName("country")
        private String country;

        @SerializedName("city")
        private String city;

        @SerializedName("address")
        private String address;

        @SerializedName("apartment_number")
        private String apartmentNumber;

        @SerializedName("building")
        private String building;

        /**
         * This is a primitive long, so it is sent as 0 when no driver was chosen. Only the boxed
         * fields can be left out of the JSON.
         */
        @SerializedName("driver_id")
        private long driverId;

        /**
         * Like driverId, it is sent as 0 when setBusinessProfileId is never called.
         */
        @SerializedName("business_profile_id")
        private long businessProfileId;

        @SerializedName("order_type")
        private int orderType;

        @SerializedName("payment_method_id")
        private int paymentMethodId;

        /**
         * This is a boxed Long, where null means no wallet. setWalletId takes a long and autoboxes
         * it, so once a wallet is set it cannot be cleared through this class.
         */
        @SerializedName("wallet_id")
        private Long walletId;

        @SerializedName("observations")
        private String observations;

        /**
         * This is a primitive int, so an order without a tip sends 0.
         */
        @SerializedName("tips")
        private int tips;

        @SerializedName("destination")
        private String destination;

        /**
         * This is a boxed Double, as is destinationLongitude, so an order with no destination
         * leaves both out. Their setters take double values and autobox them.
         */
        @SerializedName("destination_latitude")
        private Double destinationLatitude;

        @SerializedName("destination_longitude")
        private Double destinationLongitude;

        /**
         * The operating system, phone model and app version are device details that travel with
         * each order.
         */
        @SerializedName("operating_system")
        private String operatingSystem;

        @SerializedName("phone_model")
        private String phoneModel;

        @SerializedName("version")
        private String version;

        /**
         * The int id of the chosen car type, sent as 0 if it is never set.
         */
        @SerializedName("car_type_id")
        private int carTypeId;

        /**
         * Stays null unless a promotion applies. When set, it carries both the promotion id and
         * its code.
         */
        @SerializedName("promotion")
        private Promotion promotion;

        @SerializedName("expense")
        private Expense expense;

        /**
         * Boxed like walletId, so it stays null when no voucher is used.
         */
        @SerializedName("voucher_id")
        private Long voucherId;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setApartmentNumber(String apartmentNumber) {
            this.apartmentNumber = apartmentNumber;
        }

        public void setBuilding(String building) {
            this.building = building;
        }

        public void setDriverId(long driverId) {
            this.driverId = driverId;
        }

        public void setBusinessProfileId(long businessProfileId) {
            this.businessProfileId = businessProfileId;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public void setPaymentMethodId(int paymentMethodId) {
            this.paymentMethodId = paymentMethodId;
        }

        public void setWalletId(long walletId) {
            this.walletId = walletId;
        }

        public void setObservations(String observations) {
            this.observations = observations;
        }

        public void setTips(int tips) {
            this.tips = tips;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public void setDestinationLatitude(double destinationLatitude) {
            this.destinationLatitude = destinationLatitude;
        }

        public void setDestinationLongitude(double destinationLongitude) {
            this.destinationLongitude = destinationLongitude;
        }

        public void setOperatingSystem(String operatingSystem) {
            this.operatingSystem = operatingSystem;
        }

        public void setPhoneModel(String phoneModel) {
            this.phoneModel = phoneModel;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setCarTypeId(int carTypeId) {
            this.carTypeId = carTypeId;
        }

        public void setPromotion(Promotion promotion) {
            this.promotion = promotion;
        }

        public void setExpense(Expense expense) {
            this.expense = expense;
        }

        public void setVoucherId(long voucherId) {
            this.voucherId = voucherId;
        }

        /**
         * Payload nested under the promotion key. The caller builds it and passes it to
         * setPromotion.
         */
        public static class Promotion {

            @SerializedName("id")
            private long id;

            @SerializedName("code")
            private String code;

            public void setId(long id) {
                this.id = id;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
