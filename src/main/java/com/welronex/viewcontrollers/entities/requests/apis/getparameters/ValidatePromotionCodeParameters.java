package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Sends the promotion code together with a position; lat and lng arrive as preformatted strings,
 * so the caller controls their format and precision.
 */
public class ValidatePromotionCodeParameters extends BaseParameters {

    /**
     * Instantiates a new ValidatePromotionCodeParameters.
     *
     * @param promotionCode The promotion code
     * @param latitudeString The latitude coordinate
     * @param longitudeString The longitude coordinate
     */
    public ValidatePromotionCodeParameters(String promotionCode,
                                           String latitudeString,
                                           String longitudeString) {
        addParameter("code", promotionCode);
        addParameter("lat", latitudeString);
        addParameter("lng", longitudeString);
    }
}
