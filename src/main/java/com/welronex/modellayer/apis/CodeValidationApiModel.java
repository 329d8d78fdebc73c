/*
 * Validates a code in two phases. The request is sent on construction, and a "data_retrieved"
 * callback makes the service mark the user's phone as validated. The "data_persisted" callback
 * that follows reports success to the listener without a payload.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.CodeValidationApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.CodeValidationRequest;

public class CodeValidationApiModel extends BaseApiModel {

    private CodeValidationApiService mCodeValidationService;

    public CodeValidationApiModel(Context context, CodeValidationRequest param, OnModelCompleteListener onModelCompleteListener) {
        super("code_validation", onModelCompleteListener);
        mCodeValidationService = new CodeValidationApiService(context, this);
        mCodeValidationService.connect(param);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        // The response payload is not read; success alone sets the validation flag to true.
        if (operationTag.equals("data_retrieved"))
            mCodeValidationService.setUserPhoneValidation(true);
        else if (operationTag.equals("data_persisted"))
            getOnModelCompleteListener().onSuccess(getOperationTag());
    }
}
