/*
 * Fetches the client's vouchers with a GET request. connect casts its argument to
 * GetVouchersParameters and hands it, with the base headers, to the shared NetworkManager
 * instance, naming ClientVouchers as the reply type. The constructor passes the URI from a string
 * resource and the listener to the base class.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.ClientVouchers;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetVouchersParameters;

public class GetVouchersApiService extends BaseApiService {

    private final String TAG = GetVouchersApiService.class.getSimpleName();

    public GetVouchersApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_vouchers_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        // Any other argument type throws ClassCastException at this cast.
        GetVouchersParameters getVouchersParameters = (GetVouchersParameters) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), getVouchersParameters, ClientVouchers.class,
                this, this, TAG);
    }
}
