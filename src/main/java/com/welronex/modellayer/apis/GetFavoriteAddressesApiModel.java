/*
 * Downloads the user's favorite addresses, stores them, and tells the listener once storage is
 * done. The constructor sends the request with null parameters. The same service instance both
 * fetches and saves, so the model keeps it in a field for use from onSuccess.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetFavoriteAddressesApiService;
import com.welronex.viewcontrollers.entities.FavoriteAddresses;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class GetFavoriteAddressesApiModel extends BaseApiModel {

    private GetFavoriteAddressesApiService mGetFavoriteAddressesApiService;

    public GetFavoriteAddressesApiModel(Context context, OnModelCompleteListener onModelCompleteListener) {
        super("get_favorite_addresses", onModelCompleteListener);
        mGetFavoriteAddressesApiService = new GetFavoriteAddressesApiService(context, this);
        mGetFavoriteAddressesApiService.connect(null);
    }

    public void onSuccess(String operationTag, Object data) {
        // Two-step flow: "data_retrieved" sends the addresses to the service for saving, and
        // "data_persisted" reports completion.
        if (operationTag.equals("data_retrieved")) {
            FavoriteAddresses favoriteAddresses = (FavoriteAddresses) data;
            // The outcome of the save comes back later through onSuccess as "data_persisted", not
            // as a return value.
            mGetFavoriteAddressesApiService.saveFavoriteAddresses(favoriteAddresses.getFavoriteAddresses());
        } else if (operationTag.equals("data_persisted")) {
            // Completion carries no data, only the operation tag.
            getOnModelCompleteListener().onSuccess(getOperationTag());
        }
    }
}
