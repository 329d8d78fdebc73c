/*
 * Posts a FavoriteDriverAddOrDeleteRequest as JSON to the favorite_driver_delete_uri endpoint and
 * parses the reply as a ClientPrivate. Only connect is defined; headers, Gson and callbacks come
 * from BaseApiService.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.requests.apis.FavoriteDriverAddOrDeleteRequest;

public class FavoriteDriverDeleteApiService extends BaseApiService {

    private final String TAG = FavoriteDriverDeleteApiService.class.getSimpleName();

    public FavoriteDriverDeleteApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {

        super(context, context.getString(R.string.favorite_driver_delete_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // This is the same request type the add service uses; only the URI set in the constructor
        // differs.
        FavoriteDriverAddOrDeleteRequest favoriteDriverAddOrDeleteRequest = (FavoriteDriverAddOrDeleteRequest) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // Unlike the add service, which expects an EmptyResponse, this service parses the reply
        // into a ClientPrivate object.
        networkManager.sendDataUsingPostMethod(this,
                getBaseHeadersMap(),
                mGson.toJson(favoriteDriverAddOrDeleteRequest),
                ClientPrivate.class,
                this,
                this,
                TAG);
    }
}
