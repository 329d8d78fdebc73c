/*
 * Removes a favorite driver with one request, built from the same request type used for adding,
 * and reports success on "data_retrieved" without a payload; there is no local step.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.FavoriteDriverDeleteApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.FavoriteDriverAddOrDeleteRequest;

public class FavoriteDriverDeleteApiModel extends BaseApiModel {
    public FavoriteDriverDeleteApiModel(Context context, FavoriteDriverAddOrDeleteRequest param, OnModelCompleteListener onModelCompleteListener) {
        super("favorite_driver_delete",onModelCompleteListener);
        FavoriteDriverDeleteApiService favoriteDriverDeleteApiService = new FavoriteDriverDeleteApiService(context,this);
        favoriteDriverDeleteApiService.connect(param);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        // Only the tag reaches the listener; the response payload o is not forwarded.
        if (operationTag.equals("data_retrieved"))
            getOnModelCompleteListener().onSuccess(getOperationTag());
    }
}
