/*
 * Signs in with a Facebook request, saves the user data, and returns the signed-in client to the
 * listener. The constructor sends the request. "data_retrieved" keeps the ClientPrivate in a field
 * and asks the service to save user data. "data_persisted" then hands that kept ClientPrivate to
 * the listener.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.LoginViaFacebookApiService;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.CustomError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.LoginViaFacebookRequest;

public class LoginViaFacebookApiModel extends BaseApiModel {

    private LoginViaFacebookApiService mLoginViaFacebookApiService;
    /**
     * Set on "data_retrieved" and read on "data_persisted" and in onError. It stays null until a
     * "data_retrieved" arrives.
     */
    private ClientPrivate mClientPrivate;

    public LoginViaFacebookApiModel(
            Context context,
            LoginViaFacebookRequest loginViaFacebookRequest,
            OnModelCompleteListener onModelCompleteListener) {
        super("login_via_facebook", onModelCompleteListener);
        mLoginViaFacebookApiService = new LoginViaFacebookApiService(
                context,
                this);
        mLoginViaFacebookApiService.connect(loginViaFacebookRequest);
    }

    public void onSuccess(
            String operationTag,
            Object data) {
        if (operationTag.equals("data_retrieved")) {
            mClientPrivate = (ClientPrivate) data;
            mLoginViaFacebookApiService.saveUserData();
        } else if (operationTag.equals("data_persisted")) {
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    mClientPrivate);
        }
    }

    public void onError(CustomError customError) {
        // Forwards only the first entry of the error list, cast to BaseError. mClientPrivate is
        // still null if the failure came before any data was retrieved.
        getOnModelCompleteListener().onError(
                getOperationTag(),
                (BaseError) customError.getErrors().get(0),
                mClientPrivate);
    }
}
