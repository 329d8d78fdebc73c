package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * The numeric profile id is sent as decimal text under profile_id.
 */
public class ResendProfileVerificationEmailParameters extends BaseParameters {

    /**
     * Constructor for the request parameters
     *
     * @param profileId The user profile id to be sent
     */
    public ResendProfileVerificationEmailParameters(long profileId) {
        addParameter("profile_id", String.valueOf(profileId));
    }
}
