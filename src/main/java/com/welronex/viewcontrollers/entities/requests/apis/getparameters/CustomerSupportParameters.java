package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Sends countryId and cityId as camelCase keys; the caller converts both ids to strings first.
 */
public class CustomerSupportParameters extends BaseParameters {

    /**
     * Instantiates a new CustomerSupportParameters.
     *
     * @param countryIdString The current country id
     * @param cityIdString The current city id
     */
    public CustomerSupportParameters(String countryIdString, String cityIdString) {
        addParameter("countryId", countryIdString);
        addParameter("cityId", cityIdString);
    }
}
