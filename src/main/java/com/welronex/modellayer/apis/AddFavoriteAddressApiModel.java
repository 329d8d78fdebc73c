/*
 * Adds a favorite address in two phases. The constructor sends the MapAddress through the service,
 * and the "data_retrieved" payload is cast to DatabaseMapAddress and saved by the service. The
 * later "data_persisted" callback reports success to the listener without a payload, and any other
 * tag is ignored.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.AddFavoriteAddressApiService;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;
import com.welronex.viewcontrollers.entities.MapAddress;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class AddFavoriteAddressApiModel extends BaseApiModel {

    private AddFavoriteAddressApiService mAddFavoriteAddressApiService;

    public AddFavoriteAddressApiModel(Context context, MapAddress mapAddress, OnModelCompleteListener onModelCompleteListener) {
        super("favorite_address_add", onModelCompleteListener);
        mAddFavoriteAddressApiService = new AddFavoriteAddressApiService(context, this);
        mAddFavoriteAddressApiService.connect(mapAddress);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        // The saved object comes from the server response, not from the MapAddress passed to the
        // constructor.
        if (operationTag.equals("data_retrieved"))
            mAddFavoriteAddressApiService.saveFavoriteAddress((DatabaseMapAddress) o);
        else if (operationTag.equals("data_persisted"))
            getOnModelCompleteListener().onSuccess(getOperationTag());
    }
}
