/*
 * Business linked to a business profile, parsed by Gson and Serializable so it can travel in a
 * Bundle. Both flags read false when their keys are absent.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Business behind a business profile.
 */
public class Business implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("expense_info_required")
    private boolean expenseInfoRequired;

    @SerializedName("corporate_payment_allowed")
    private boolean corporatePaymentAllowed;

    public long getId() {
        return id;
    }

    public boolean isExpenseInfoRequired() {
        return expenseInfoRequired;
    }

    public boolean isCorporatePaymentAllowed() {
        return corporatePaymentAllowed;
    }
}
