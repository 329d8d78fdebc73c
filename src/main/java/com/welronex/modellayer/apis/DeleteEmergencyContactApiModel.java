/*
 * Deletes an emergency contact in two phases. The constructor sends the contact through the
 * service, and a "data_retrieved" callback has the service remove the same contact locally. The
 * "data_removed" callback, not "data_persisted", reports success. On error the listener gets the
 * first error and the contact itself.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.DeleteEmergencyContactApiService;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Contact;
import com.welronex.viewcontrollers.entities.CustomError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class DeleteEmergencyContactApiModel extends BaseApiModel {
    private DeleteEmergencyContactApiService mDeleteEmergencyContactApiService;
    /**
     * Kept from construction so that removeContact and onError both act on the contact that was
     * sent.
     */
    private Contact mContact;

    public DeleteEmergencyContactApiModel(Context context, Contact param, OnModelCompleteListener onModelCompleteListener) {
        super("delete_emergency_contact", onModelCompleteListener);
        mContact = param;
        mDeleteEmergencyContactApiService = new DeleteEmergencyContactApiService(context,this);
        mDeleteEmergencyContactApiService.connect(param);
    }

    @Override
    public void onSuccess(String operationTag, Object o) {
        // A "data_persisted" tag is ignored in this model; only "data_removed" completes the
        // operation.
        if (operationTag.equals("data_retrieved"))
            mDeleteEmergencyContactApiService.removeContact(mContact);
        else if (operationTag.equals("data_removed"))
            getOnModelCompleteListener().onSuccess(getOperationTag());
    }

    @Override
    public void onError(CustomError customError) {
        getOnModelCompleteListener().onError(getOperationTag(),(BaseError) customError.getErrors().get(0),mContact);
    }
}
