/*
 * Logs a client in through a Google sign-in by POSTing a LoginViaGoogleRequest as a JSON body. The
 * class extends AuthenticationApiService. connect serializes the request with the inherited mGson
 * and sends it with the base headers through NetworkManager, naming ClientPrivate as the reply
 * type.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.requests.apis.LoginViaGoogleRequest;

public class LoginViaGoogleApiService extends AuthenticationApiService {

    private final String TAG = LoginViaGoogleApiService.class.getSimpleName();

    public LoginViaGoogleApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.login_via_google_uri), onApiServiceCompleteListener);

    }

    @Override
    public void connect(Object widgetRequestObject) {
        // Any argument that is not a LoginViaGoogleRequest throws ClassCastException at this cast.
        LoginViaGoogleRequest loginViaGoogleRequest = (LoginViaGoogleRequest) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(),
                mGson.toJson(loginViaGoogleRequest), ClientPrivate.class,
                this, this, TAG);
    }
}
