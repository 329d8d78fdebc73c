/*
 * Logs a client in by POSTing the credentials as a JSON body. The class extends
 * AuthenticationApiService, whose constructor takes no boolean flag. connect serializes the
 * AuthenticationRequest with the inherited Gson instance mGson and sends it with the base headers,
 * naming ClientPrivate as the reply type.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.requests.apis.AuthenticationRequest;

public class LoginApiService extends AuthenticationApiService {

    private final String TAG = LoginApiService.class.getSimpleName();

    public LoginApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.client_login_uri), onApiServiceCompleteListener);

    }

    @Override
    public void connect(Object widgetRequestObject) {
        // Only an AuthenticationRequest is accepted here, and anything else throws
        // ClassCastException.
        AuthenticationRequest authenticationRequest = (AuthenticationRequest) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(),
                mGson.toJson(authenticationRequest), ClientPrivate.class,
                this, this, TAG);
    }
}
