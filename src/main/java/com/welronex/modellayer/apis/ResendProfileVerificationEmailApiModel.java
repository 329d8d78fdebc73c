/*
 * Starts a request to resend the profile verification email from the constructor and reports
 * completion under the "resend_profile_verification_email" tag. Errors take the base class path,
 * since onError is not overridden here.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.ResendProfileEmailVerificationApiService;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.ResendProfileVerificationEmailParameters;

public class ResendProfileVerificationEmailApiModel extends BaseApiModel {

    private ResendProfileEmailVerificationApiService mResendProfileEmailVerificationApiService;

    public ResendProfileVerificationEmailApiModel(Context context,
                                                  ResendProfileVerificationEmailParameters resendProfileVerificationEmailParameters,
                                                  OnModelCompleteListener mOnModelCompleteListener){

        super("resend_profile_verification_email", mOnModelCompleteListener);
        mResendProfileEmailVerificationApiService = new ResendProfileEmailVerificationApiService(context, this);
        mResendProfileEmailVerificationApiService.connect(resendProfileVerificationEmailParameters);
    }

    @Override
    public void onSuccess(String operationTag, Object result) {
        // Neither the operation tag nor the result is checked. Any success callback from the
        // service, whatever its tag, is forwarded to the listener without data.
        getOnModelCompleteListener().onSuccess(getOperationTag());
    }
}
