/*
 * Body that names one favourite address by its int id under address_id. Its getter lets a caller
 * read back the id it set.
 */
package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Deletes a favourite address by its id.
 */
public class DeleteFavoriteAddressRequest {

    @SerializedName("address_id")
    private int addressId;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }
}
