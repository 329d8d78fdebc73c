/*
 * Wraps the JSON errors list as BaseError entries; the constructor starts it empty, so a fresh
 * object returns an empty list rather than null.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomError {

    public CustomError() {
        errors = new ArrayList<>();
    }

    @SerializedName("errors")
    List<BaseError> errors;

    public void setErrors(List<BaseError> errors) {
        this.errors = errors;
    }

    public List<BaseError> getErrors() {
        return errors;
    }
}
