/*
 * Fetches wallet introduction content with a GET request. connect casts its argument to
 * GetWalletIntroParameters and passes it, with the base headers, to the shared NetworkManager,
 * naming WalletIntro as the reply type. The constructor reads the URI from a string resource and
 * gives it to the base class along with the listener.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.WalletIntro;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetWalletIntroParameters;

public class GetWalletIntroApiService extends BaseApiService {

    private final String TAG = GetWalletIntroApiService.class.getSimpleName();

    public GetWalletIntroApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_wallet_intro_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        // A wrong argument type throws ClassCastException here, and null passes the cast
        // unchanged.
        GetWalletIntroParameters getWalletIntroParameters = (GetWalletIntroParameters) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), getWalletIntroParameters, WalletIntro.class,
                this, this, TAG);
    }
}
