/*
 * Logs a client in through a Facebook sign-in by POSTing a LoginViaFacebookRequest as a JSON body.
 * The class extends AuthenticationApiService. connect serializes the request with the inherited
 * mGson and sends it with the base headers through NetworkManager, naming ClientPrivate as the
 * reply type.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.requests.apis.LoginViaFacebookRequest;

public class LoginViaFacebookApiService extends AuthenticationApiService {

    private final String TAG = LoginViaFacebookApiService.class.getSimpleName();

    public LoginViaFacebookApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.login_via_facebook_uri), onApiServiceCompleteListener);

    }

    @Override
    public void connect(Object widgetRequestObject) {
        // Any argument that is not a LoginViaFacebookRequest throws ClassCastException at this
        // cast.
        LoginViaFacebookRequest loginViaFacebookRequest = (LoginViaFacebookRequest) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(),
                mGson.toJson(loginViaFacebookRequest), ClientPrivate.class,
                this, this, TAG);
    }
}
