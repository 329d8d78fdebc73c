/*
 * Adds a favorite driver with a single request and reports success to the listener on
 * "data_retrieved" with no payload; nothing is saved locally and other tags are ignored.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.FavoriteDriverAddApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.FavoriteDriverAddOrDeleteRequest;

public class FavoriteDriverAddApiModel extends BaseApiModel {

    public FavoriteDriverAddApiModel(Context context, FavoriteDriverAddOrDeleteRequest param, OnModelCompleteListener onModelCompleteListener) {
        super("favorite_driver_add", onModelCompleteListener);
        FavoriteDriverAddApiService favoriteDriverAddApiService = new FavoriteDriverAddApiService(context, this);
        favoriteDriverAddApiService.connect(param);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        // The response payload o is dropped, so the listener learns only that the call succeeded.
        if (operationTag.equals("data_retrieved"))
            getOnModelCompleteListener().onSuccess(getOperationTag());
    }
}
