package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Promoted drivers are looked up by position, with lat and lng arriving as preformatted strings.
 */
public class GetPromotedDriversParameters extends BaseParameters {

    /**
     * Instantiates a new GetPromotedDriversParameters.
     *
     * @param latitudeString The latitude coordinate
     * @param longitudeString The longitude coordinate
     */
    public GetPromotedDriversParameters(String latitudeString, String longitudeString) {
        addParameter("lat", latitudeString);
        addParameter("lng", longitudeString);
    }
}
