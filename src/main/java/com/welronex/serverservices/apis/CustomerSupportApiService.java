/*
 * Sends a GET request to the customer_support_uri endpoint with a CustomerSupportParameters object
 * and parses the reply as a SupportPhone. The base headers and the reply handling come from
 * BaseApiService.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.requests.apis.SupportPhone;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.CustomerSupportParameters;

public class CustomerSupportApiService extends BaseApiService {
    private final String TAG = CustomerSupportApiService.class.getSimpleName();

    public CustomerSupportApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.customer_support_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {
        CustomerSupportParameters customerSupportParameters = (CustomerSupportParameters) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // The GET variant takes the parameters object itself, not a JSON string made with mGson as
        // the POST services in this package do.
        networkManager.sendDataUsingGetMethod(this,
                getBaseHeadersMap(),
                customerSupportParameters,
                SupportPhone.class,
                this,
                this,
                TAG);
    }
}
