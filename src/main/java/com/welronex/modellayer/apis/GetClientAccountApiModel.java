/*
 * Loads the client account in two phases. A parameterless request goes out first, then on
 * "data_retrieved" the service saves the user data without being handed the payload. On
 * "data_persisted", that callback's payload goes to the listener.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetClientAccountApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class GetClientAccountApiModel extends BaseApiModel {
    private GetClientAccountApiService mGetClientProfileApiService;

    public GetClientAccountApiModel(Context context, OnModelCompleteListener onModelCompleteListener) {
        super("get_client_account", onModelCompleteListener);
        mGetClientProfileApiService = new GetClientAccountApiService(context, this);
        mGetClientProfileApiService.connect(null);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        if (operationTag.equals("data_retrieved")) {
            // saveUserData takes no argument here, so the retrieved payload o is not passed to it.
            mGetClientProfileApiService.saveUserData();
        } else if (operationTag.equals("data_persisted"))
            getOnModelCompleteListener().onSuccess(getOperationTag(), o);
    }
}
