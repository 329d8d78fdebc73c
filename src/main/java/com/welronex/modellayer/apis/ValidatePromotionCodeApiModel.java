/*
 * Checks a promotion code with the server under "validate_promotion_code" and hands the listener
 * only the promotion's data, not the whole Promotion. Nothing is persisted, so the
 * "data_retrieved" callback is the single point of completion.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.ValidatePromotionCodeApiService;
import com.welronex.viewcontrollers.entities.Promotion;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.ValidatePromotionCodeParameters;

public class ValidatePromotionCodeApiModel extends BaseApiModel {

    public ValidatePromotionCodeApiModel(Context context,
                                         ValidatePromotionCodeParameters validatePromotionCodeParameters,
                                         OnModelCompleteListener onModelCompleteListener) {
        super("validate_promotion_code", onModelCompleteListener);
        // The service lives only in a local variable because no later callback calls back into it
        // to save data.
        ValidatePromotionCodeApiService validatePromotionCodeApiService = new ValidatePromotionCodeApiService(context, this);
        validatePromotionCodeApiService.connect(validatePromotionCodeParameters);
    }

    @Override
    public void onSuccess(String operationTag, Object result) {
        if (operationTag.equals("data_retrieved")) {
            Promotion promotion = (Promotion)result;
            getOnModelCompleteListener().onSuccess(getOperationTag(), promotion.getPromotionData());
        }
    }
}
