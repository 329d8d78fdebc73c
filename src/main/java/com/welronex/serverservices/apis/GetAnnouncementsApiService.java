/*
 * Sends a GET request to the endpoint named by the get_announcements string with a
 * GetAnnouncementsParameters object and parses the reply as Announcements. Only connect is defined
 * here.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.Announcements;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetAnnouncementsParameters;

public class GetAnnouncementsApiService extends BaseApiService {

    private final String TAG = GetAnnouncementsApiService.class.getSimpleName();

    public GetAnnouncementsApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_announcements), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // The cast means the caller must pass GetAnnouncementsParameters; any other object throws
        // before the request is sent.
        GetAnnouncementsParameters getAnnouncementsParameters = (GetAnnouncementsParameters) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // The reply is parsed into a single Announcements object, not into a list of announcement
        // entries.
        networkManager.sendDataUsingGetMethod(this,
                getBaseHeadersMap(),
                getAnnouncementsParameters,
                Announcements.class,
                this,
                this,
                TAG);
    }
}
