/*
 * Adds an emergency contact in two phases. The constructor sends the contact through the service,
 * and a "data_retrieved" callback then has the service save that same contact. Only the following
 * "data_persisted" callback reports success to the listener. Errors go to the listener together
 * with the list position given at construction.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.AddEmergencyContactApiService;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Contact;
import com.welronex.viewcontrollers.entities.CustomError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class AddEmergencyContactApiModel extends BaseApiModel {
    private AddEmergencyContactApiService mAddEmergencyContactApiService;
    /**
     * The contact passed in at construction; it, not the callback payload, is what gets saved
     * after the server call.
     */
    private Contact mContact;
    private int mContactPosition;

    public AddEmergencyContactApiModel(Context context, Contact param, int position, OnModelCompleteListener onModelCompleteListener) {
        super("add_emergency_contact", onModelCompleteListener);
        mContact = param;
        mContactPosition = position;
        mAddEmergencyContactApiService = new AddEmergencyContactApiService(context, this);
        mAddEmergencyContactApiService.connect(param);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        if (operationTag.equals("data_retrieved"))
            mAddEmergencyContactApiService.saveContact(mContact);
        else if (operationTag.equals("data_persisted"))
            getOnModelCompleteListener().onSuccess(getOperationTag());
    }

    @Override
    public void onError(CustomError customError) {
        // Only the first entry of the error list is passed on, cast to BaseError, followed by the
        // stored position.
        BaseError baseError = (BaseError) customError.getErrors().get(0);
        getOnModelCompleteListener().onError(getOperationTag(), baseError, mContactPosition);
    }
}
