package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Builds Google Directions query values, with each point written as "lat,lng" text.
 */
public class GetGoogleDirectionsParameters extends BaseParameters {

    /**
     * Instantiates a new GetGoogleDirectionsParameters.
     *
     * @param startLatitude The start location latitude
     * @param startLongitude The start location longitude
     * @param endLatitude The end location latitude
     * @param endLongitude The end location longitude
     */
    public GetGoogleDirectionsParameters(double startLatitude, double startLongitude,
                                         double endLatitude, double endLongitude) {
        // Doubles use Java's default formatting, so 40.4 and -3.7 give origin "40.4,-3.7".
        addParameter("origin", String.valueOf(startLatitude).concat(",").concat(String.valueOf(startLongitude)));
        addParameter("destination", String.valueOf(endLatitude).concat(",").concat(String.valueOf(endLongitude)));
        // sensor and units are always fixed, to false and metric.
        addParameter("sensor", "false");
        addParameter("units", "metric");
    }
}
