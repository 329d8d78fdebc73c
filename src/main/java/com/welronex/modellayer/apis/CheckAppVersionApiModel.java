/*
 * Checks the app version with a single server call that takes no request object, and forwards the
 * "data_retrieved" payload unchanged to the listener; no local saving step follows.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.CheckAppVersionApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class CheckAppVersionApiModel extends BaseApiModel {

    public CheckAppVersionApiModel(Context context, OnModelCompleteListener onModelCompleteListener) {
        super("check_app_version", onModelCompleteListener);
        CheckAppVersionApiService checkAppVersionApiService = new CheckAppVersionApiService(context, this);
        checkAppVersionApiService.connect(null);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        // Tags other than "data_retrieved" are ignored, so nothing reaches the listener for them.
        if (operationTag.equals("data_retrieved"))
            getOnModelCompleteListener().onSuccess(getOperationTag(), o);
    }
}
