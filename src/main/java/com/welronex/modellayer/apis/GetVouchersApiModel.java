/*
 * Loads the client's vouchers and passes the listener the voucher list taken from the
 * ClientVouchers response. The constructor starts the request with the given parameters. onSuccess
 * reacts only to "data_retrieved" and labels its results "get_vouchers".
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetVouchersApiService;
import com.welronex.viewcontrollers.entities.ClientVouchers;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetVouchersParameters;

public class GetVouchersApiModel extends BaseApiModel {

    public GetVouchersApiModel(
            Context context,
            GetVouchersParameters getVouchersParameters,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_vouchers", onModelCompleteListener);
        GetVouchersApiService getMyRidesApiService = new GetVouchersApiService(
                context,
                this);
        getMyRidesApiService.connect(getVouchersParameters);
    }

    public void onSuccess(
            String operationTag,
            Object data) {
        if (operationTag.equals("data_retrieved")) {
            // The cast assumes a ClientVouchers payload; a different type would throw
            // ClassCastException. Listeners receive getVouchers(), not the wrapper object.
            ClientVouchers clientVouchers = (ClientVouchers) data;
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    clientVouchers.getVouchers());
        }
    }
}
