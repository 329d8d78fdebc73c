package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * The business account id is sent as decimal text under the generic key id.
 */
public class GetExpenseCategoryParameters extends BaseParameters {

    /**
     * Instantiate a new GetExpenseCategoryParameters.
     *
     * @param businessId The current business account id
     */
    public GetExpenseCategoryParameters(long businessId) {
        addParameter("id", String.valueOf(businessId));
    }
}
