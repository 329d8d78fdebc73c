/*
 * Fetches the country list with a request that has no parameters, and forwards only what
 * getCountries() returns from the Countries payload to the listener; there is no saving step.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetCountriesListApiService;
import com.welronex.viewcontrollers.entities.Countries;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class GetCountriesListApiModel extends BaseApiModel {

    public GetCountriesListApiModel(Context context, OnModelCompleteListener onModelCompleteListener) {
        super("get_countries_list", onModelCompleteListener);
        GetCountriesListApiService getCountriesListApiService = new GetCountriesListApiService(context,this);
        getCountriesListApiService.connect(null);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        if (operationTag.equals("data_retrieved")) {
            // Unwrapping here means the listener receives the result of getCountries() rather than
            // the Countries wrapper.
            Countries countries = (Countries) o;
            getOnModelCompleteListener().onSuccess(getOperationTag(), countries.getCountries());
        }
    }
}
