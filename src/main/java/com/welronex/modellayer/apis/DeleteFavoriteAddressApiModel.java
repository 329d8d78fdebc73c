/*
 * Deletes a favorite address in two phases. The request goes out on construction, and a
 * "data_retrieved" callback has the service delete the address by the id held in the request. The
 * "data_removed" callback then passes the stored child position to the listener. Errors pass on
 * only the first error, without the position.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.DeleteFavoriteAddressApiService;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.CustomError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.DeleteFavoriteAddressRequest;

public class DeleteFavoriteAddressApiModel extends BaseApiModel {
    private DeleteFavoriteAddressApiService mDeleteFavoriteAddressApiService;
    private DeleteFavoriteAddressRequest mRequest;
    /**
     * Echoed back to the listener unchanged on success; the model never reads or changes it
     * otherwise.
     */
    private int mPosition;

    public DeleteFavoriteAddressApiModel(Context context, DeleteFavoriteAddressRequest param, OnModelCompleteListener onModelCompleteListener, int childPosition) {
        super("favorite_address_delete", onModelCompleteListener);
        mDeleteFavoriteAddressApiService = new DeleteFavoriteAddressApiService(context, this);
        mDeleteFavoriteAddressApiService.connect(param);
        mRequest = param;
        mPosition = childPosition;
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        if (operationTag.equals("data_retrieved"))
            mDeleteFavoriteAddressApiService.deleteFavoriteAddress(mRequest.getAddressId());
        // This is a separate if rather than else if, but a tag cannot equal both strings, so only
        // one branch runs per callback.
        if (operationTag.equals("data_removed"))
            getOnModelCompleteListener().onSuccess(getOperationTag(), mPosition);
    }

    @Override
    public void onError(CustomError customError) {
        getOnModelCompleteListener().onError(getOperationTag(), (BaseError) customError.getErrors().get(0));
    }
}
