/*
 * Sends a phone verification request in one phase and hands the "data_retrieved" payload unchanged
 * to the listener, tagged with "verify_phone_by_digits". No persisting step follows, and other
 * tags are ignored.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.ConfirmPhoneVerificationByFirebaseApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.PhoneVerificationByFirebase;

public class ConfirmPhoneVerificationByFirebaseApiModel extends BaseApiModel {

    public ConfirmPhoneVerificationByFirebaseApiModel(Context context, PhoneVerificationByFirebase param, OnModelCompleteListener onModelCompleteListener) {
        // The listener sees this tag rather than a name matching the class, so callers that switch
        // on the tag must match this exact string.
        super("verify_phone_by_digits", onModelCompleteListener);
        ConfirmPhoneVerificationByFirebaseApiService confirmPhoneVerificationByFirebaseApiService = new ConfirmPhoneVerificationByFirebaseApiService(context, this);
        confirmPhoneVerificationByFirebaseApiService.connect(param);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        if (operationTag.equals("data_retrieved"))
            getOnModelCompleteListener().onSuccess(getOperationTag(), o);
    }
}
