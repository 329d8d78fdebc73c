package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Zone details are found from a position, with lat and lng arriving as preformatted strings.
 */
public class GetZoneDetailsParameters extends BaseParameters {

    /**
     * Instantiates a new GetZoneDetailsParameters.
     *
     * @param latitudeString The latitude coordinate
     * @param longitudeString The longitude coordinate
     */
    public GetZoneDetailsParameters(String latitudeString, String longitudeString) {
        addParameter("lat", latitudeString);
        addParameter("lng", longitudeString);
    }
}
