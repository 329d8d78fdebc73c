/*
 * Request body that carries only the id of the country where the wallet opens, sent as country_id.
 */
package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Opens a wallet in a country.
 */
public class AddWalletRequest {

    @SerializedName("country_id")
    private long countryId;

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }
}
