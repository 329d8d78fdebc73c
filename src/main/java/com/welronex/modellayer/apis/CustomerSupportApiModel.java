/*
 * Fetches the customer support phone in one call using the given parameters, and forwards the
 * "data_retrieved" payload to the listener as a SupportPhone; there is no saving step, and other
 * tags are ignored.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.CustomerSupportApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.SupportPhone;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.CustomerSupportParameters;

public class CustomerSupportApiModel extends BaseApiModel {

    public CustomerSupportApiModel(Context context, CustomerSupportParameters customerSupportParameters, OnModelCompleteListener onModelCompleteListener) {
        super("customer_support", onModelCompleteListener);
        CustomerSupportApiService customerSupportApiService = new CustomerSupportApiService(context, this);
        customerSupportApiService.connect(customerSupportParameters);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        if (operationTag.equals("data_retrieved")) {
            // The cast happens here, so a payload of another type fails with ClassCastException in
            // this model rather than in the listener.
            SupportPhone supportPhone = (SupportPhone) o;
            getOnModelCompleteListener().onSuccess(getOperationTag(), supportPhone);
        }
    }
}
