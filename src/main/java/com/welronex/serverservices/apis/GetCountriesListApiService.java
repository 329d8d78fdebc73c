/*
 * Fetches a Countries object from the get_countries_uri endpoint with a GET that carries no
 * parameters.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.Countries;

/**
 * This class retrieves the list of countries to choose from
 */

public class GetCountriesListApiService extends BaseApiService {

    private final String TAG = GetCountriesListApiService.class.getSimpleName();

    public GetCountriesListApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {

        super(context, context.getString(R.string.get_countries_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // requestObject is never read, so callers may pass null.
        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // A null parameters object sends the request with only the base headers.
        networkManager.sendDataUsingGetMethod(this,
                getBaseHeadersMap(),
                null,
                Countries.class,
                this,
                this,
                TAG);
    }
}
