/*
 * Posts a CodeValidationRequest as a JSON body to the endpoint named by
 * client_code_validate_sms_uri, and stores the client's activation or phone-verified state
 * locally. connect only starts the request, and its reply is parsed as EmptyResponse, so nothing
 * comes back but the outcome. setUserActive and setUserPhoneValidation are separate calls that
 * each write one flag to both Realm and SharedPreferences. Each then reports "data_persisted" with
 * a null payload to the listener.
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
import com.welronex.viewcontrollers.entities.requests.apis.CodeValidationRequest;

public class CodeValidationApiService extends BaseApiService {

    private final String TAG = CodeValidationApiService.class.getSimpleName();

    public CodeValidationApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {

        super(context, context.getString(R.string.client_code_validate_sms_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // The cast throws ClassCastException if any other request type is passed in.
        CodeValidationRequest codeValidationRequest = (CodeValidationRequest) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        networkManager.sendDataUsingPostMethod(this,
                getBaseHeadersMap(),
                mGson.toJson(codeValidationRequest),
                EmptyResponse.class,
                this,
                this,
                TAG);
    }

    /**
     * Realm is updated first, then the ClientPrivate copy in SharedPreferences, so the two stores
     * hold the same status. A missing Realm row is only logged at debug level; the
     * SharedPreferences write and the success callback still run.
     */
    public void setUserActive(int status) {

        Context context = getContext();

        RealmWrapper realmWrapper = RealmWrapper.getInstance(context.getApplicationContext());

        boolean isSaved = realmWrapper.setFirstClientActivation(status);

        if (!isSaved) {
            CustomLog.d(TAG, context.getString(R.string.realm_object_not_found));
        }

        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(context.getApplicationContext());
        // The stored ClientPrivate is read, changed and written back whole, so every other field
        // it holds is saved again as it was read.
        ClientPrivate clientPrivate = sharedPreferencesWrapper.getClientPrivateObject();
        clientPrivate.setActive(status);
        sharedPreferencesWrapper.setClientData(clientPrivate);

        getOnApiServiceCompleteListener().onSuccess("data_persisted", null);
    }

    /**
     * Follows the same two-store order as setUserActive, but a missing Realm row is logged as an
     * error here. Realm is also obtained with the given context rather than the application
     * context.
     */
    public void setUserPhoneValidation(boolean isPhoneVerified) {
        Context context = getContext();
        RealmWrapper realmWrapper = RealmWrapper.getInstance(context);
        if (!realmWrapper.setFirstClientPhoneValidationData(isPhoneVerified)) {
            CustomLog.e(TAG, getContext().getString(R.string.realm_object_not_found));
        }
        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(getContext().getApplicationContext());
        ClientPrivate clientPrivate = sharedPreferencesWrapper.getClientPrivateObject();
        clientPrivate.setPhoneVerified(isPhoneVerified);
        sharedPreferencesWrapper.setClientData(clientPrivate);
        getOnApiServiceCompleteListener().onSuccess("data_persisted", null);
    }
}
