/*
 * Adds a wallet in two phases. The request goes out on construction, and the "data_retrieved"
 * payload is cast to Client and stored as user data. The "data_persisted" callback then forwards
 * its own payload to the listener along with the operation tag.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.AddWalletApiService;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.AddWalletRequest;

public class AddWalletApiModel extends BaseApiModel {

    private AddWalletApiService mAddWalletApiService;

    public AddWalletApiModel(Context context, AddWalletRequest param, OnModelCompleteListener onModelCompleteListener) {
        super("add_wallet", onModelCompleteListener);
        mAddWalletApiService = new AddWalletApiService(context, this);
        mAddWalletApiService.connect(param);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        // A payload that is not a Client throws ClassCastException here.
        if (operationTag.equals("data_retrieved"))
            mAddWalletApiService.saveUserData((Client) o);
        else if (operationTag.equals("data_persisted"))
            getOnModelCompleteListener().onSuccess(getOperationTag(), o);
    }
}
