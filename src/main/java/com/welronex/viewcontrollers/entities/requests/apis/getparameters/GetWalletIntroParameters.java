package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * The wallet intro is requested per country, with the id sent under country_id.
 */
public class GetWalletIntroParameters extends BaseParameters {

    /**
     * Constructor for the request parameters
     *
     * @param countryId The country id to be sent
     */
    public GetWalletIntroParameters(String countryId) {
        addParameter("country_id",countryId );
    }
}
