/*
 * Gson target for the vouchers reply; getVouchers returns the parsed list, or null when the
 * vouchers key is absent.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the vouchers request.
 */
public class ClientVouchers {

    @SerializedName("vouchers")
    private ArrayList<Voucher> vouchers;

    public ArrayList<Voucher> getVouchers() {
        return vouchers;
    }
}
