/*
 * Asks the server to send the profile verification email again, using a GET that carries a
 * ResendProfileVerificationEmailParameters object and the base headers. Unlike the other GET
 * services here, connect passes null as the reply type, so no response model class is named.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.ResendProfileVerificationEmailParameters;

public class ResendProfileEmailVerificationApiService extends BaseApiService {

    private final String TAG = ResendProfileEmailVerificationApiService.class.getSimpleName();

    public ResendProfileEmailVerificationApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.resend_profile_email_verification_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        // Any other argument type throws ClassCastException at this cast, and null passes it
        // unchanged.
        ResendProfileVerificationEmailParameters resendProfileVerificationEmailParameters = (ResendProfileVerificationEmailParameters) widgetRequestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), resendProfileVerificationEmailParameters, null,
                this, this, TAG);
    }
}
