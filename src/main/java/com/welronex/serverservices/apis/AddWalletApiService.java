/*
 * Posts an AddWalletRequest as JSON to the wallet endpoint and expects an updated Client back.
 * Reply and error handling come from the SaveUserApiService parent; this class only builds and
 * queues the request.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.requests.apis.AddWalletRequest;

public class AddWalletApiService extends SaveUserApiService {
    private final String TAG = AddWalletApiService.class.getSimpleName();

    public AddWalletApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.add_wallet_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {
        AddWalletRequest addWalletRequest = (AddWalletRequest) requestObject;
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        // The request object must be an AddWalletRequest, and the reply is parsed as Client.
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(), mGson.toJson(addWalletRequest), Client.class, this, this, TAG);
    }

}
