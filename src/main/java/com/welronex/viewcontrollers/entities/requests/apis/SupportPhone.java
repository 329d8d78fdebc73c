package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to customer_support: the support phone (blank means chat only).
 */
public class SupportPhone {

    @SerializedName("support_phone")
    private String supportPhone;

    public String getSupportPhone() {
        return supportPhone;
    }
}
