/*
 * Asks the server to resend a verification code and reports under "resend_verification_code".
 * Success is forwarded only for the "data_retrieved" tag.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.ResendVerificationCodeApiService;
import com.welronex.viewcontrollers.entities.CustomError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class ResendVerificationCodeApiModel extends BaseApiModel {

    private ResendVerificationCodeApiService mResendVerificationCodeService;

    public ResendVerificationCodeApiModel(Context context, OnModelCompleteListener mOnModelCompleteListener) {
        super("resend_verification_code", mOnModelCompleteListener);
        mResendVerificationCodeService = new ResendVerificationCodeApiService(context, this);
        // The request carries no body or parameters, so null is passed to connect.
        mResendVerificationCodeService.connect(null);
    }

    @Override
    public void onSuccess(String operationTag, Object result) {
        if (operationTag.equals("data_retrieved")) {
            getOnModelCompleteListener().onSuccess(getOperationTag());
        }
    }

    @Override
    public void onError(CustomError customError) {
        // Only the first error's message is examined, so the error list must hold at least one
        // entry.
        String message = customError.getErrors().get(0).getMessage();
        // A "Phone already verified" reply, matched ignoring case, makes the service record the
        // phone as validated. The error still reaches the listener through the base class.
        if (message != null && message.equalsIgnoreCase("Phone already verified")) {
            mResendVerificationCodeService.setUserPhoneValidation(true);
        }
        super.onError(customError);
    }
}
