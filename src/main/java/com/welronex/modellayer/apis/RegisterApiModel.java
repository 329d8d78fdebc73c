/*
 * Sends a registration request as soon as the model is built and reports under the "register" tag.
 * On "data_retrieved" it asks the service to save user data. Only the following "data_persisted"
 * callback tells the listener, with no result attached.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.RegistrationApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.RegistrationRequest;

public class RegisterApiModel extends BaseApiModel {

    private RegistrationApiService mRegistrationService;

    public RegisterApiModel(Context context, RegistrationRequest registrationRequest, OnModelCompleteListener mOnModelCompleteListener) {
        super("register", mOnModelCompleteListener);
        mRegistrationService = new RegistrationApiService(context, this);
        mRegistrationService.connect(registrationRequest);
    }

    @Override
    public void onSuccess(String operationTag, Object result) {
        // Callbacks with any other tag are ignored, so the listener hears nothing for them.
        if (operationTag.equals("data_retrieved")) {
            mRegistrationService.saveUserData();
        } else if (operationTag.equals("data_persisted")) {
            getOnModelCompleteListener().onSuccess(getOperationTag());
        }
    }
}
