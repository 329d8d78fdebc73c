/*
 * Submits a review of a driver and reports under "submit_driver_review", forwarding success
 * without data only for "data_retrieved". If the first error has code 500, its message is replaced
 * with a string from resources and sent to the listener directly. All other errors go to the base
 * class.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.SubmitDriverReviewApiService;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.CustomError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.SubmitDriverReviewRequest;

public class SubmitDriverReviewApiModel extends BaseApiModel {

    private SubmitDriverReviewApiService mSubmitDriverReviewApiService;
    /**
     * Kept only so onError can look up the string resource.
     */
    private Context mContext;

    public SubmitDriverReviewApiModel(Context context, SubmitDriverReviewRequest submitDriverReviewRequest, OnModelCompleteListener onModelCompleteListener) {
        super("submit_driver_review", onModelCompleteListener);
        mContext = context;
        mSubmitDriverReviewApiService = new SubmitDriverReviewApiService(context, this);
        mSubmitDriverReviewApiService.connect(submitDriverReviewRequest);
    }

    @Override
    public void onSuccess(String operationTag, Object result) {
        if (operationTag.equals("data_retrieved")) {
            getOnModelCompleteListener().onSuccess(getOperationTag());
        }
    }

    @Override
    public void onError(CustomError customError) {
        BaseError error = customError.getErrors().get(0);
        // Code 500 means the order was already reviewed
        if (error.getCode() == 500) {
            // The server's message is overwritten, so for code 500 the listener receives the app's
            // resource text instead.
            String orderReviewedBeforeErrorMessage = mContext.getString(R.string.order_reviewed_before_title);
            error.setMessage(orderReviewedBeforeErrorMessage);
            getOnModelCompleteListener().onError(getOperationTag(), error);
        } else {
            // Any other code falls back to the base class, which receives the whole CustomError
            // rather than just its first entry.
            super.onError(customError);
        }
    }
}
