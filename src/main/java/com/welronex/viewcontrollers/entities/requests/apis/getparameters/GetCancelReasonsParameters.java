package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Cancel reasons are requested for a single order, keyed by orderId.
 */
public class GetCancelReasonsParameters extends BaseParameters {

    /**
     * Instantiates a new GetCancelReasonsParameters.
     *
     * @param orderIdString The current order id
     */
    public GetCancelReasonsParameters(String orderIdString) {
        addParameter("orderId", orderIdString);
    }
}
