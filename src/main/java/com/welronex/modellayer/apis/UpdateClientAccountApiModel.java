/*
 * Updates the client's account on the server, then saves the returned Client locally through the
 * same service. The listener under "update_client_account" is told only after the "data_persisted"
 * callback and gets no result data.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.UpdateClientAccountApiService;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.UpdateClientProfileRequest;

public class UpdateClientAccountApiModel extends BaseApiModel {

    private UpdateClientAccountApiService mUpdateClientAccountApiService;

    public UpdateClientAccountApiModel(Context context, UpdateClientProfileRequest updateClientProfileRequest, OnModelCompleteListener onModelCompleteListener) {
        super("update_client_account", onModelCompleteListener);
        mUpdateClientAccountApiService = new UpdateClientAccountApiService(context, this);
        mUpdateClientAccountApiService.connect(updateClientProfileRequest);
    }

    @Override
    public void onSuccess(String operationTag, Object result) {
        if (operationTag.equals("data_retrieved")) {
            // The cast requires the retrieval callback to carry a Client, and saving must finish
            // before the model reports success.
            mUpdateClientAccountApiService.saveUserData((Client)result);
        } else if (operationTag.equals("data_persisted")) {
            getOnModelCompleteListener().onSuccess(getOperationTag());
        }
    }
}
