/*
 * Posts a PhoneVerificationByFirebase object as JSON to the verify_phone_by_firebase_uri endpoint
 * and parses the reply as a DatabaseMapAddress. Only connect is defined here; the headers, the
 * Gson instance and the reply handling come from BaseApiService.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;
import com.welronex.viewcontrollers.entities.requests.apis.PhoneVerificationByFirebase;

/**
 * This ApiService class is for confirming that a phone is verified once the client
 * finished all phone verification procedure that implemented by Firebase
 */
public class ConfirmPhoneVerificationByFirebaseApiService extends BaseApiService {

    private final String TAG = ConfirmPhoneVerificationByFirebaseApiService.class.getSimpleName();

    public ConfirmPhoneVerificationByFirebaseApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.verify_phone_by_firebase_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {
        // The cast fixes the only request type this service accepts; any other object fails here
        // before a request is sent.
        PhoneVerificationByFirebase phoneVerificationByFirebase = (PhoneVerificationByFirebase) requestObject;
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        // The class token passed after the body sets the type the reply is parsed into, here
        // DatabaseMapAddress rather than an empty response.
        networkManager.sendDataUsingPostMethod(
                this,
                getBaseHeadersMap(),
                mGson.toJson(phoneVerificationByFirebase),
                DatabaseMapAddress.class,
                this,
                this,
                TAG
        );
    }
}
