package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.PaymentTransaction;
import com.welronex.viewcontrollers.entities.requests.apis.TopUpWalletRequest;

/**
 * TopUp Wallet API services
 */
public class TopUpWalletApiService extends SaveUserApiService {

    /**
     * Class TAG
     */
    private final String TAG = TopUpWalletApiService.class.getSimpleName();

    /**
     * Constructor of TopUpWalletApiService
     *
     * @param context                      on which api is used
     * @param onApiServiceCompleteListener on Api Completion Listener
     */
    public TopUpWalletApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        // The path comes from a string resource. false means it is not a full URL.
        super(context, context.getString(R.string.topup_wallet_uri), false, onApiServiceCompleteListener);
    }


    /**
     * Send TopUp Wallet data to server, waiting for the response from server
     *
     * @param params object need to paas to the api
     */
    @Override
    public void connect(Object params) {
        // params must be a TopUpWalletRequest, or this cast throws ClassCastException.
        TopUpWalletRequest topUpWalletRequest = (TopUpWalletRequest) params;
        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // The response is parsed as PaymentTransaction, not Client. The inherited onResponse still
        // passes it on as "data_retrieved".
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(),
                mGson.toJson(topUpWalletRequest), PaymentTransaction.class, this, this, TAG);
    }

}
