/*
 * Logs the user in with an authentication request and reports success only once the user data is
 * stored. On "data_retrieved" the model asks the same login service to save the user data. On
 * "data_persisted" it notifies the listener with the "login" tag alone.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.LoginApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.AuthenticationRequest;

public class LoginApiModel extends BaseApiModel {
    private LoginApiService mLoginService;

    public LoginApiModel(
            Context context,
            AuthenticationRequest authenticationRequest,
            OnModelCompleteListener onModelCompleteListener) {

        super("login", onModelCompleteListener);
        mLoginService = new LoginApiService(
                context,
                this);
        mLoginService.connect(authenticationRequest);
    }

    public void onSuccess(
            String operationTag,
            Object data) {
        if (operationTag.equals("data_retrieved")) {
            // The data argument is not used here, because saveUserData takes no arguments.
            mLoginService.saveUserData();
        } else if (operationTag.equals("data_persisted")) {
            getOnModelCompleteListener().onSuccess(getOperationTag());
        }
    }
}
