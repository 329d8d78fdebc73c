package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Single driverId parameter, already converted to a string by the caller.
 */
public class GetDriverByIdParameters extends BaseParameters {

    /**
     * Instantiates a new GetDriverByIdParameters.
     *
     * @param driverIdString The current driver id
     */
    public GetDriverByIdParameters(String driverIdString) {
        addParameter("driverId", driverIdString);
    }
}
