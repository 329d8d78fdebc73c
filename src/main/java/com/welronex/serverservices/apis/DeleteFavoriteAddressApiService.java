/*
 * Posts a DeleteFavoriteAddressRequest as JSON to the favorite_address_delete_uri endpoint and
 * expects an EmptyResponse. Removing the address from Realm is a separate call,
 * deleteFavoriteAddress, which works from an int id alone. The caller must therefore pass the id
 * of the same address it sent to the server, or the two stores will differ.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.entities.EmptyResponse;
import com.welronex.viewcontrollers.entities.requests.apis.DeleteFavoriteAddressRequest;

public class DeleteFavoriteAddressApiService extends BaseApiService {

    private final String TAG = DeleteFavoriteAddressApiService.class.getSimpleName();

    public DeleteFavoriteAddressApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {

        super(context, context.getString(R.string.favorite_address_delete_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        DeleteFavoriteAddressRequest deleteFavoriteAddressRequest = (DeleteFavoriteAddressRequest) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());


        // The reply carries no data, so the server's answer only decides whether the request
        // succeeded or failed.
        networkManager.sendDataUsingPostMethod(this,
                getBaseHeadersMap(),
                mGson.toJson(deleteFavoriteAddressRequest),
                EmptyResponse.class,
                this,
                this,
                TAG);
    }

    /**
     * Removes the favorite address with the given id from Realm and notifies the listener.
     */
    public void deleteFavoriteAddress(int id) {
        // Realm section
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getContext().getApplicationContext());
        // Realm is keyed by the int id here, while connect sends a whole request object. Nothing
        // links the two calls, so the id must match the address named in that request.
        realmWrapper.deleteDatabaseMapAddressFromRealm(id);
        getOnApiServiceCompleteListener().onSuccess("data_removed", null);
    }
}
