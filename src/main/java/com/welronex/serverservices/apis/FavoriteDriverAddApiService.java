/*
 * Posts a FavoriteDriverAddOrDeleteRequest as JSON to the favorite_driver_add_uri endpoint and
 * parses the reply as an EmptyResponse. Only connect is defined here; the headers, Gson and
 * callbacks come from BaseApiService.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.EmptyResponse;
import com.welronex.viewcontrollers.entities.requests.apis.FavoriteDriverAddOrDeleteRequest;

public class FavoriteDriverAddApiService extends BaseApiService {

    private final String TAG = FavoriteDriverAddApiService.class.getSimpleName();

    public FavoriteDriverAddApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {

        super(context, context.getString(R.string.favorite_driver_add_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // This request type is shared with FavoriteDriverDeleteApiService; only the endpoint URI
        // picked in the constructor decides between adding and deleting.
        FavoriteDriverAddOrDeleteRequest favoriteDriverAddOrDeleteRequest = (FavoriteDriverAddOrDeleteRequest) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // EmptyResponse means the reply carries no data beyond its outcome.
        networkManager.sendDataUsingPostMethod(this,
                getBaseHeadersMap(),
                mGson.toJson(favoriteDriverAddOrDeleteRequest),
                EmptyResponse.class,
                this,
                this,
                TAG);
    }
}
