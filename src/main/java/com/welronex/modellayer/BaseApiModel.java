/*
 * Base for models that take API service callbacks and report them to a model-level listener. The
 * operation tag, set at construction or by setOperationTag, goes with each error so the listener
 * knows which request failed; subclasses report success through the protected getters.
 */
package com.welronex.modellayer;

import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.CustomError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

/**
 * @Description It is abstract API model class.
 */

public abstract class BaseApiModel implements OnApiServiceCompleteListener {

    private String mOperationTag;
    private OnModelCompleteListener mOnModelCompleteListener;

    public BaseApiModel(String tag, OnModelCompleteListener onModelCompleteListener) {
        mOperationTag = tag;
        mOnModelCompleteListener = onModelCompleteListener;
    }

    @Override
    public void onError(CustomError errorResponse) {
        // Only the first error of the list is reported; the list must hold at least one entry or
        // get(0) throws.
        BaseError error = errorResponse.getErrors().get(0);
        mOnModelCompleteListener.onError(mOperationTag, error);
    }

    public void setOperationTag(String tag){
        mOperationTag = tag;
    }

    protected String getOperationTag(){
        return mOperationTag;
    }

    protected OnModelCompleteListener getOnModelCompleteListener() {
        return mOnModelCompleteListener;
    }
}
