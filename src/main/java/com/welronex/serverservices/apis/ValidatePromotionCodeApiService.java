package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.Promotion;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.ValidatePromotionCodeParameters;

/**
 * Validate PromotionCode API services
 */
public class ValidatePromotionCodeApiService extends BaseApiService {

    /**
     * Class TAG
     */
    private final String TAG = ValidatePromotionCodeApiService.class.getSimpleName();

    /**
     * Constructor of ValidatePromotionCodeApiService
     *
     * @param context                      on which api is used
     * @param onApiServiceCompleteListener on Api Completion Listener
     */
    public ValidatePromotionCodeApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        // The path comes from a string resource. false means it is not a full URL. This service
        // extends BaseApiService, so nothing is persisted locally.
        super(context, context.getString(R.string.validate_promotion_code_uri), false, onApiServiceCompleteListener);
    }

    /**
     * Send Validate Promocode data to server, waiting for the response from server
     *
     * @param params object need to paas to the api
     */
    @Override
    public void connect(Object params) {
        // params must be a ValidatePromotionCodeParameters, or this cast throws
        // ClassCastException.
        ValidatePromotionCodeParameters validatePromotionCodeParameters = (ValidatePromotionCodeParameters) params;
        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        // This is a GET request. The parameters object is handed over as-is instead of being
        // serialized to JSON. The response is parsed as Promotion.
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), validatePromotionCodeParameters,
                Promotion.class, this, this, TAG);
    }
}
