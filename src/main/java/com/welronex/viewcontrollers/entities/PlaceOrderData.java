/*
 * Gathers the selections for placing an order into one mutable holder that callers fill through
 * its setters. It carries no Gson key mappings and does not implement Serializable, unlike most
 * entities in this package. Any field that is never set stays null.
 */
package com.welronex.viewcontrollers.entities;

/**
 * Data entity: Place Order Data.
 */
public class PlaceOrderData {
    private CarType carType;
    /**
     * Uses the nested PromotionData type of Promotion, not Promotion itself.
     */
    private Promotion.PromotionData promotionData;
    private Profile profile;
    private Payment payment;
    private Wallet wallet;
    private Expense expense;
    private Voucher voucher;
    /**
     * A free-text note and the only field of a plain Java type; null until setObservation is
     * called.
     */
    private String observation;


    public CarType getCarType() {
        return this.carType;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    public Promotion.PromotionData getPromotionData() {
        return this.promotionData;
    }

    public void setPromotionData(Promotion.PromotionData promotionData) {
        this.promotionData = promotionData;
    }

    public Profile getProfile() {
        return this.profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Payment getPayment() {
        return this.payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public Wallet getWallet() {
        return this.wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public Expense getExpense() {
        return this.expense;
    }

    public void setExpense(Expense expense) {
        this.expense = expense;
    }

    public Voucher getVoucher() {
        return this.voucher;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    public String getObservation() {
        return this.observation;
    }

    public void setObservation(String observation) {this.observation = observation;}
}
