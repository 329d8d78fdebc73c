/*
 * Tops up the wallet through the server and reports under "topup_wallet". When the returned
 * PaymentTransaction carries a client, that client is persisted first and the listener is notified
 * on "data_persisted". Otherwise the listener receives the transaction immediately.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.TopUpWalletApiService;
import com.welronex.viewcontrollers.entities.PaymentTransaction;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.TopUpWalletRequest;

public class TopUpWalletApiModel extends BaseApiModel{

    private TopUpWalletApiService mTopUpWalletApiService;

    public TopUpWalletApiModel(Context context,
                               TopUpWalletRequest topUpWalletRequest,
                               OnModelCompleteListener onModelCompleteListener) {
        super("topup_wallet", onModelCompleteListener);
        mTopUpWalletApiService = new TopUpWalletApiService(context, this);
        mTopUpWalletApiService.connect(topUpWalletRequest);
    }

    @Override
    public void onSuccess(String operationTag, Object result) {
        if (operationTag.equals("data_retrieved")) {
            PaymentTransaction paymentTransaction = (PaymentTransaction)result;
            if (paymentTransaction.getClient()!=null){
                mTopUpWalletApiService.saveUserData(paymentTransaction.getClient());
            }
            else {
                getOnModelCompleteListener().onSuccess(getOperationTag(), result);
            }
        } else if (operationTag.equals("data_persisted")) {
            // The listener gets different result objects on the two paths. The direct path passes
            // the PaymentTransaction itself, while this path passes whatever the service supplies
            // with "data_persisted".
            getOnModelCompleteListener().onSuccess(getOperationTag(), result);
        }
    }
}
