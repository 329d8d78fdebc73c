/*
 * Asks the server to resend the verification code and keeps the local record of whether the phone
 * is verified. connect sends a GET with no parameters and names EmptyResponse as the reply type.
 * setUserPhoneValidation is a separate call that writes the verified flag to two local stores in
 * turn: the first client in the Realm database, then the ClientPrivate object in shared
 * preferences.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.EmptyResponse;

public class ResendVerificationCodeApiService extends BaseApiService {

    private final String TAG = ResendVerificationCodeApiService.class.getSimpleName();

    public ResendVerificationCodeApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.resend_verification_code_uri), false, onApiServiceCompleteListener);

    }

    @Override
    public void connect(Object widgetRequestObject) {
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), null, EmptyResponse.class,
                this, this, TAG);
    }

    /**
     * The two stores are updated independently. If the Realm setter returns false, the miss is
     * only logged and the shared-preferences copy is still changed.
     */
    public void setUserPhoneValidation(boolean phoneValidated) {
        Context applicationContext = getContext().getApplicationContext();

        /* Set phone verification within
         * first client from realm database. */
        RealmWrapper realmWrapper = RealmWrapper.getInstance(applicationContext);
        if (!realmWrapper.setFirstClientPhoneValidationData(phoneValidated)) {
            CustomLog.e(TAG, getContext().getString(R.string.realm_object_not_found));
        }

        /* Set phone verification within ClientPrivate
         * object from shared preferences. */
        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(applicationContext);
        // The object is read, its flag is set, and setClientData then writes it back, so the flag
        // has to be set before that write.
        ClientPrivate clientPrivate = sharedPreferencesWrapper.getClientPrivateObject();
        clientPrivate.setPhoneVerified(phoneValidated);
        sharedPreferencesWrapper.setClientData(clientPrivate);
    }
}
