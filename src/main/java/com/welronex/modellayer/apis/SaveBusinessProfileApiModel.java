/*
 * Saves a business profile on the server and then locally. The constructor starts the request, and
 * the "data_retrieved" callback passes the returned Client to the service for persisting. The
 * "data_persisted" callback then forwards its own result to the listener under
 * "save_business_profile".
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.SaveBusinessProfileApiService;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.SaveBusinessProfileRequest;

public class SaveBusinessProfileApiModel extends BaseApiModel{

    private SaveBusinessProfileApiService mSaveBusinessProfileApiService;

    public SaveBusinessProfileApiModel(Context context, SaveBusinessProfileRequest saveBusinessProfileRequest, OnModelCompleteListener onModelCompleteListener) {
        super("save_business_profile", onModelCompleteListener);
        mSaveBusinessProfileApiService = new SaveBusinessProfileApiService(context, this);
        mSaveBusinessProfileApiService.connect(saveBusinessProfileRequest);
    }

    @Override
    public void onSuccess(String operationTag, Object result) {
        if (operationTag.equals("data_retrieved")) {
            // The cast requires the service to deliver a Client with this tag; any other type
            // fails with ClassCastException.
            mSaveBusinessProfileApiService.saveUserData((Client)result);
        } else if (operationTag.equals("data_persisted")) {
            getOnModelCompleteListener().onSuccess(getOperationTag(), result);
        }
    }
}
