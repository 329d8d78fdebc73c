/*
 * Runs a Google sign-in request and reports it to the listener under the "login_via_google" tag in
 * two stages. The retrieved client is cached and the service is told to persist user data. Only
 * the later "data_persisted" callback hands that cached client to the listener.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.LoginViaGoogleApiService;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.CustomError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.LoginViaGoogleRequest;

public class LoginViaGoogleApiModel extends BaseApiModel{

    private LoginViaGoogleApiService mLoginViaGoogleApiService;
    private ClientPrivate mClientPrivate;

    public LoginViaGoogleApiModel(Context context, LoginViaGoogleRequest loginViaGoogleRequest, OnModelCompleteListener mOnModelCompleteListener) {
        super("login_via_google", mOnModelCompleteListener);
        mLoginViaGoogleApiService = new LoginViaGoogleApiService(context, this);
        // The request starts inside the constructor, so callbacks can arrive as soon as the object
        // exists.
        mLoginViaGoogleApiService.connect(loginViaGoogleRequest);
    }

    @Override
    public void onSuccess(String operationTag, Object result) {
        if (operationTag.equals("data_retrieved")) {
            mClientPrivate = (ClientPrivate)result;
            mLoginViaGoogleApiService.saveUserData();
        } else if (operationTag.equals("data_persisted")) {
            getOnModelCompleteListener().onSuccess(getOperationTag(), mClientPrivate);
        }
    }

    @Override
    public void onError(CustomError error) {
        // Only the first error in the list is passed on, along with mClientPrivate. That field is
        // still null if the failure came before "data_retrieved".
        getOnModelCompleteListener().onError(getOperationTag(),
                error.getErrors().get(0),
                mClientPrivate);
    }
}
