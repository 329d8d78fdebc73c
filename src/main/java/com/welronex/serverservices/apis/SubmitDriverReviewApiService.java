package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.EmptyResponse;
import com.welronex.viewcontrollers.entities.requests.apis.SubmitDriverReviewRequest;

/**
 * Submit Driver Review API services
 */
public class SubmitDriverReviewApiService extends BaseApiService {

    /**
     * Class TAG
     */
    private final String TAG = SubmitDriverReviewApiService.class.getSimpleName();

    /**
     * Constructor of SubmitDriverReviewApiService
     *
     * @param context                      on which api is used
     * @param onApiServiceCompleteListener on Api Completion Listener
     */
    public SubmitDriverReviewApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        // The path comes from a string resource. false means it is not a full URL. This service
        // extends BaseApiService, so it has no local persistence step.
        super(context, context.getString(R.string.submit_driver_review_uri), false, onApiServiceCompleteListener);
    }


    /**
     * Send Driver Review data to server, waiting for the response from server
     *
     * @param params object need to paas to the api
     */
    @Override
    public void connect(Object params) {
        // params must be a SubmitDriverReviewRequest, or this cast throws ClassCastException.
        SubmitDriverReviewRequest submitDriverReviewRequest = (SubmitDriverReviewRequest) params;
        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // The response is parsed as EmptyResponse, so no data is expected back. Only the body and
        // the TAG differ from the other POST services.
        networkManager.sendDataUsingPostMethod(this, getBaseHeadersMap(),
                mGson.toJson(submitDriverReviewRequest), EmptyResponse.class, this, this, TAG);
    }

}
