/*
 * Registers a new client by POSTing a RegistrationRequest as a JSON body. The class extends
 * AuthenticationApiService, like the login services. connect serializes the request with the
 * inherited mGson and sends it with the base headers through NetworkManager, naming ClientPrivate
 * as the reply type.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.requests.apis.RegistrationRequest;

public class RegistrationApiService extends AuthenticationApiService {

    private final String TAG = RegistrationApiService.class.getSimpleName();

    public RegistrationApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.client_register_uri), onApiServiceCompleteListener);

    }

    @Override
    public void connect(Object widgetRequestObject) {
        // Any argument that is not a RegistrationRequest throws ClassCastException at this cast.
        RegistrationRequest registrationRequest = (RegistrationRequest) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(),
                mGson.toJson(registrationRequest), ClientPrivate.class,
                this, this, TAG);
    }
}
