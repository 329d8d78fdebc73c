/*
 * Checks a payment transaction's status and, when the response carries client data, stores that
 * data before reporting. The transaction id goes to the service constructor, and connect is called
 * with null. A transaction with a client triggers saveUserData, and the listener then waits for
 * "data_persisted". A transaction without a client is reported at once.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetTransactionStatusApiService;
import com.welronex.viewcontrollers.entities.PaymentTransaction;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class GetTransactionStatusApiModel extends BaseApiModel {

    /**
     * Kept as a field so onSuccess can ask the same service to save the client data.
     */
    private GetTransactionStatusApiService mGetTransactionStatusApiService;

    public GetTransactionStatusApiModel(
            Context context,
            long transactionId,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_transaction_status", onModelCompleteListener);
        mGetTransactionStatusApiService = new GetTransactionStatusApiService(
                context,
                transactionId,
                this);
        mGetTransactionStatusApiService.connect(null);
    }

    public void onSuccess(
            String operationTag,
            Object data) {
        if (operationTag.equals("data_retrieved")) {
            PaymentTransaction paymentTransaction = (PaymentTransaction) data;
            if (paymentTransaction.getClient() != null) {
                mGetTransactionStatusApiService.saveUserData(paymentTransaction.getClient());
            } else {
                getOnModelCompleteListener().onSuccess(
                        getOperationTag(),
                        data);
            }
        } else if (operationTag.equals("data_persisted")) {
            // Here data is whatever the service passes with "data_persisted", not the
            // PaymentTransaction from the first callback.
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    data);
        }
    }
}
