/*
 * Fetches the wallet intro content for the given parameters and relays it to the listener.
 * Creating the object starts the request. onSuccess forwards the unconverted data under
 * "get_wallet_intro" for "data_retrieved" and does nothing for other tags.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetWalletIntroApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetWalletIntroParameters;

public class GetWalletIntroApiModel extends BaseApiModel {

    public GetWalletIntroApiModel(
            Context context,
            GetWalletIntroParameters getWalletIntroParameters,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_wallet_intro", onModelCompleteListener);
        GetWalletIntroApiService getWalletIntroApiService = new GetWalletIntroApiService(
                context,
                this);
        getWalletIntroApiService.connect(getWalletIntroParameters);
    }

    public void onSuccess(
            String operationTag,
            Object data) {
        if (operationTag.equals("data_retrieved")) {
            // The listener gets the service's payload object itself and must cast it to the type
            // it expects.
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    data);
        }
    }
}
