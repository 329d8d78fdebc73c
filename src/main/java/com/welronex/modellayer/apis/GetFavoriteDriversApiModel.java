/*
 * Fetches the user's favorite drivers and passes the driver list straight to the listener without
 * storing it. The request starts in the constructor with null parameters. The service is held in a
 * local variable because nothing calls it again.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetFavoriteDriversApiService;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.FavoriteDrivers;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

import java.util.ArrayList;

public class GetFavoriteDriversApiModel extends BaseApiModel {

    public GetFavoriteDriversApiModel(Context context, OnModelCompleteListener onModelCompleteListener) {
        super("get_favorite_drivers", onModelCompleteListener);
        GetFavoriteDriversApiService mGetFavoriteDriversApiService = new GetFavoriteDriversApiService(context, this);
        mGetFavoriteDriversApiService.connect(null);
    }

    public void onSuccess(String operationTag, Object data) {
        if (operationTag.equals("data_retrieved")) {
            FavoriteDrivers favoriteDrivers = (FavoriteDrivers) data;
            // Unwraps the FavoriteDrivers response so the listener receives an ArrayList of Driver
            // under the "get_favorite_drivers" tag.
            ArrayList<Driver> drivers = favoriteDrivers.getFavoriteDrivers();
            getOnModelCompleteListener().onSuccess(getOperationTag(), drivers);
        }
    }
}
