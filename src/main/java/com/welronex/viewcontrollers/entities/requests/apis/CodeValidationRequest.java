package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the SMS code validation request.
 */
public class CodeValidationRequest {

    @SerializedName("pin_code")
    private int pinCode;

    public void setPinCode(int pinCode) {
        this.pinCode = pinCode;
    }
}
