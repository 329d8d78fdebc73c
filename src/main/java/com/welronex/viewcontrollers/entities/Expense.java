package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Expense code of a business, or the code and memo the user typed for an order.
 */
public class Expense implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("code")
    private String code;

    @SerializedName("memo")
    private String memo;

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
