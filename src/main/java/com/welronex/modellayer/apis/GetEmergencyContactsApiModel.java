/*
 * Fetches emergency contacts from the server and reports success only after they have been stored.
 * The constructor starts the request through the service, which reports back to onSuccess. A
 * "data_retrieved" callback hands the contact list back to the same service for saving. The later
 * "data_persisted" callback notifies the listener with just the operation tag.
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetEmergencyContactsApiService;
import com.welronex.viewcontrollers.entities.EmergencyContacts;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetEmergencyContactsParameters;

public class GetEmergencyContactsApiModel extends BaseApiModel {

    /**
     * Kept as a field because onSuccess must reach this same service instance again to save the
     * retrieved contacts.
     */
    private GetEmergencyContactsApiService mGetEmergencyContactsApiService;

    public GetEmergencyContactsApiModel(
            Context context,
            GetEmergencyContactsParameters getEmergencyContactsParameters,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_emergency_contacts", onModelCompleteListener);
        mGetEmergencyContactsApiService = new GetEmergencyContactsApiService(
                context,
                this);
        mGetEmergencyContactsApiService.connect(getEmergencyContactsParameters);
    }

    public void onSuccess(
            String operationTag,
            Object data) {
        // Any tag other than these two is ignored, so the listener hears nothing for it.
        if (operationTag.equals("data_retrieved")) {
            EmergencyContacts emergencyContacts = (EmergencyContacts) data;
            mGetEmergencyContactsApiService.saveEmergencyContacts(emergencyContacts.getEmergencyContacts());
        } else if (operationTag.equals("data_persisted")) {
            getOnModelCompleteListener().onSuccess(getOperationTag());
        }
    }
}
