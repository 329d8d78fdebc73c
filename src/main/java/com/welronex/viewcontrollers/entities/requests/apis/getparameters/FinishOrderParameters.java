package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Single orderId parameter, already converted to a string by the caller.
 */
public class FinishOrderParameters extends BaseParameters {

    /**
     * Instantiates a new FinishOrderParameters.
     *
     * @param orderIdString The current order id
     */
    public FinishOrderParameters(String orderIdString) {
        addParameter("orderId", orderIdString);
    }
}
