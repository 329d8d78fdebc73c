package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Ride details are keyed by order id, which is sent under the key id.
 */
public class GetRideDetailsParameters extends BaseParameters {

    /**
     * Instantiate a new GetRideDetailsParameters
     *
     * @param orderId The order id
     */
    public GetRideDetailsParameters(long orderId) {
        addParameter("id", Long.toString(orderId));
    }
}
