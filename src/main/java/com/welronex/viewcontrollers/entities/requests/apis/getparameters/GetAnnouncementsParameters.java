package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Location query in which lat and lng arrive as preformatted strings, so the caller controls their
 * precision.
 */
public class GetAnnouncementsParameters extends BaseParameters {

    /**
     * Instantiates a new GetAnnouncementsParameters.
     *
     * @param latitudeString The latitude coordinate
     * @param longitudeString The longitude coordinate
     */
    public GetAnnouncementsParameters(String latitudeString, String longitudeString) {
        addParameter("lat", latitudeString);
        addParameter("lng", longitudeString);
    }
}
