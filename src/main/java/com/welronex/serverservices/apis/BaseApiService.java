/*
 * Common base of the REST service objects: it holds the request URL, builds the standard header
 * set and forwards replies to an OnApiServiceCompleteListener. Subclasses implement connect to
 * serialize their request and hand themselves to NetworkManager as both success and error
 * listener. NetworkManager may rewrite the URL to add GET parameters.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.android.volley.Response;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.apis.entities.ResponseApiErrorListener;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.DeviceWrapper;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseApiService extends ResponseApiErrorListener implements Response.Listener {

    private final String CLIENT_APP_ID = "1";
    private String mUrl;
    protected Gson mGson;

    /**
     * With isUri true the string is a full URL and is used as is; otherwise it is a path appended
     * to the api_url resource. Only the path branch creates mGson, so services that serialize with
     * it must pass false.
     */
    public BaseApiService(Context context, String uri, boolean isUri, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, onApiServiceCompleteListener);
        if (isUri) {
            this.mUrl = uri;
        } else {
            // Plain concatenation with no slash inserted: a base ending in "/api/" and a path "x"
            // give ".../api/x".
            mUrl = getServerApiUrl() + uri;
            mGson = new Gson();
        }
    }

    private String getServerApiUrl() {
        return getContext().getString(R.string.api_url);
    }

    public String getURL() {
        return this.mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    private String getClientToken() {
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getContext().getApplicationContext());
        return realmWrapper.getClientToken();
    }

    /**
     * Builds a fresh map on each call, so the current token from Realm, the locale, the Firebase
     * device token and the app version are read at request time.
     */
    public Map<String, String> getBaseHeadersMap() {

        Map<String, String> map = new HashMap<>();
        map.put("x-auth-token", getClientToken());
        map.put("x-app-id", CLIENT_APP_ID);
        map.put("x-os", "android");
        map.put("x-lang-code", DeviceWrapper.getInstance().getApplicationLocaleString(getContext().getApplicationContext()));
        map.put("x-user-type", "1");
        map.put("x-device-token", FirebaseInstanceId.getInstance().getToken());
        map.put("x-app-version", DeviceWrapper.getInstance().getAppVersionName(getContext().getApplicationContext()));

        return map;
    }

    @Override
    public void onResponse(Object response) {
        // Default handling passes the parsed reply through unchanged under the "data_retrieved"
        // key; subclasses such as AuthenticationApiService override it to keep the reply.
        getOnApiServiceCompleteListener().onSuccess("data_retrieved", response);
    }

    public abstract void connect(Object requestObject);
}
