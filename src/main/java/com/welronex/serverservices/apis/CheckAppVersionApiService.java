/*
 * Asks the server for app version information with a GET that carries only headers, and passes the
 * parsed AppVersion to the listener through the inherited onResponse.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.AppVersion;

public class CheckAppVersionApiService extends BaseApiService {
    private final String TAG = CheckAppVersionApiService.class.getSimpleName();

    public CheckAppVersionApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.check_app_verion_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        // Null parameters leave the URL unchanged; the reply is parsed as AppVersion, and this
        // object handles both success and error.
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), null, AppVersion.class, this, this, TAG);
    }
}
