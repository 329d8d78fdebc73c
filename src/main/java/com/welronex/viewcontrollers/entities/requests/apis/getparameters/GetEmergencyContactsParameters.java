/*
 * Request parameters holding one fixed pair, type set to emergency, which is added at
 * construction.
 */
package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

public class GetEmergencyContactsParameters extends BaseParameters {

    /**
     * Instantiate a new GetEmergencyContactsParameters
     */
    public GetEmergencyContactsParameters() {
        addParameter("type", "emergency");
    }
}
