/*
 * Base for web socket models that turn service callbacks into model listener calls. The first
 * entry of the service's error list becomes one BaseError sent with the operation tag; success,
 * connect and close callbacks are empty here for subclasses to override.
 */
package com.welronex.modellayer;

import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.serverservices.websocketorders.BaseWSService;
import com.welronex.serverservices.websocketorders.entities.responses.BaseWSResponse;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

import java.util.ArrayList;

/**
 * @Description It is abstract Web socket Api model class.
 */
public abstract class BaseWsModel implements OnWSServiceCompleteListener {

    protected String mOperationTag;
    /**
     * Never assigned in this class; unregisterWSListener calls it directly, so a subclass must set
     * it first.
     */
    protected BaseWSService mBaseWSService;
    private OnModelCompleteListener mOnModelCompleteListener;

    public BaseWsModel(String tag, OnModelCompleteListener onModelCompleteListener) {
        mOperationTag = tag;
        mOnModelCompleteListener = onModelCompleteListener;
    }

    @Override
    public void onSuccess(String succesFullResponse, Object object) {
    }

    @Override
    public void onError(ArrayList<BaseWSResponse.Error> errorResponse) {
        BaseError error = new BaseError();

        // The code arrives as text; if it does not parse as an integer, the error keeps its
        // default code and the message is still reported.
        try {
            error.setCode(Integer.valueOf(errorResponse.get(0).getCode()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        error.setMessage(errorResponse.get(0).getMessage());
        mOnModelCompleteListener.onError(mOperationTag, error);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onClosed() {
    }

    public void setOperationTag(String tag) {
        mOperationTag = tag;
    }

    public void unregisterWSListener() {
        mBaseWSService.unregisterWSListener();
    }

    public OnModelCompleteListener getOnModelCompleteListener() {
        return mOnModelCompleteListener;
    }
}
