/*
 * Requests the list of wallet countries and passes the response through to the listener unchanged.
 * The constructor sends the request with null parameters. onSuccess relays the raw data under
 * "get_wallet_countries" and ignores other tags.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetWalletCountriesApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class GetWalletCountriesApiModel extends BaseApiModel {

    public GetWalletCountriesApiModel(
            Context context,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_wallet_countries", onModelCompleteListener);
        // Kept local because no second call to the service is made after the request starts.
        GetWalletCountriesApiService getWalletCountriesApiService = new GetWalletCountriesApiService(
                context,
                this);
        getWalletCountriesApiService.connect(null);
    }

    public void onSuccess(
            String operationTag,
            Object data) {
        if (operationTag.equals("data_retrieved")) {
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    data);
        }
    }
}
