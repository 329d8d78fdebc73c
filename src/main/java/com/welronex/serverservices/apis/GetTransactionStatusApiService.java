/*
 * Checks the status of one payment transaction with a GET whose path carries the transaction id.
 * The class extends SaveUserApiService instead of BaseApiService. connect does not read its
 * argument, sends no parameters, and names PaymentTransaction as the reply type.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.PaymentTransaction;

public class GetTransactionStatusApiService extends SaveUserApiService {

    private final String TAG = GetTransactionStatusApiService.class.getSimpleName();

    public GetTransactionStatusApiService(
            Context context,
            long idTransaction,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        // The id is added as a path segment, so with id 42 the URI becomes the resource string
        // followed by "/42".
        super(context, context.getString(R.string.get_transaction_status_uri).concat("/").concat(String.valueOf(idTransaction)),
                false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), null, PaymentTransaction.class,
                this, this, TAG);
    }
}
